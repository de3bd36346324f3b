// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

// The typeface loaded from the assets and its glyph texture, which stays empty; no glyphs are rendered.
public class Font {

	private final FontManager mFontManager;
	private final BitmapTextureAtlas mTexture;
	private final Typeface mTypeface;

	Font(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final Typeface pTypeface) {
		mFontManager = pFontManager;
		mTexture = pTexture;
		mTypeface = pTypeface;
	}

	public BitmapTextureAtlas getTexture() {
		return mTexture;
	}

	public void load() {
		mTexture.load();
		mFontManager.loadFont(this);
	}
}
