// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.font;

// No glyph texture is made, so loading a font has nothing left to do.
public class FontManager {

	public void loadFont(final Font pFont) {
	}
}
