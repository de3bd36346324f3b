// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.font;

import android.graphics.Typeface;

// The typeface and its size in pixels; no glyphs are rendered.
public class Font {

	private final FontManager mFontManager;
	private final Typeface mTypeface;
	private final float mSize;
	boolean mLoaded;

	Font(final FontManager pFontManager, final Typeface pTypeface, final float pSize) {
		mFontManager = pFontManager;
		mTypeface = pTypeface;
		mSize = pSize;
	}

	public void load() {
		mFontManager.loadFont(this);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getSize() {
		return mSize;
	}
}
