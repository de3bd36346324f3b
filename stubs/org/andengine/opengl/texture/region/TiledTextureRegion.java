// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

// A sheet of columns x rows equal tiles; width and height are one tile's.
public class TiledTextureRegion implements ITextureRegion {

	private final BitmapTextureAtlas mAtlas;
	private final int mX;
	private final int mY;
	private final float mTileWidth;
	private final float mTileHeight;
	private final int mTileCount;

	public TiledTextureRegion(final BitmapTextureAtlas pAtlas, final int pX, final int pY, final float pWidth, final float pHeight, final int pColumns, final int pRows) {
		mAtlas = pAtlas;
		mX = pX;
		mY = pY;
		mTileWidth = pWidth / pColumns;
		mTileHeight = pHeight / pRows;
		mTileCount = pColumns * pRows;
	}

	@Override
	public float getWidth() {
		return mTileWidth;
	}

	@Override
	public float getHeight() {
		return mTileHeight;
	}

	@Override
	public String getImage() {
		return mAtlas.getImage(mX, mY);
	}

	public int getTileCount() {
		return mTileCount;
	}
}
