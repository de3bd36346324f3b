// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.font;

public class FontManager {

	public void loadFont(final Font pFont) {
		pFont.mLoaded = true;
	}
}
