// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

// Places asset paths in atlases; the images themselves are not read.
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	// The region covers the whole atlas.
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		pAtlas.addTextureAtlasSource(sAssetBasePath + pAssetPath, pX, pY);
		return new TextureRegion(pAtlas, pX, pY, pAtlas.getWidth(), pAtlas.getHeight());
	}

	// The atlas is split into pColumns x pRows equal tiles.
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY, final int pColumns, final int pRows) {
		pAtlas.addTextureAtlasSource(sAssetBasePath + pAssetPath, pX, pY);
		return new TiledTextureRegion(pAtlas, pX, pY, pAtlas.getWidth(), pAtlas.getHeight(), pColumns, pRows);
	}
}
