// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Unlike AndEngine's region, holds no texture coordinates; getImage returns the asset path its
 * atlas holds at its corner.
 */
public class TextureRegion implements ITextureRegion {

	private final BitmapTextureAtlas mAtlas;
	private final int mX;
	private final int mY;
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final BitmapTextureAtlas pAtlas, final int pX, final int pY, final float pWidth, final float pHeight) {
		mAtlas = pAtlas;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public String getImage() {
		return mAtlas.getImage(mX, mY);
	}
}
