// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.font;

import android.graphics.Typeface;

// The typeface loaded from the assets; no glyphs are rendered.
public class Font {

	private final FontManager mFontManager;
	private final Typeface mTypeface;

	Font(final FontManager pFontManager, final Typeface pTypeface) {
		mFontManager = pFontManager;
		mTypeface = pTypeface;
	}

	public void load() {
		mFontManager.loadFont(this);
	}
}
