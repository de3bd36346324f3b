// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

// Places asset paths in atlases; each image is opened for its bounds only, its pixels are not read.
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	// The region covers the whole image.
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		final BitmapFactory.Options bounds = readBounds(pContext, sAssetBasePath + pAssetPath);
		pAtlas.addTextureAtlasSource(sAssetBasePath + pAssetPath, pX, pY);
		return new TextureRegion(pAtlas, pX, pY, bounds.outWidth, bounds.outHeight);
	}

	// The image is split into pColumns x pRows equal tiles.
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY, final int pColumns, final int pRows) {
		final BitmapFactory.Options bounds = readBounds(pContext, sAssetBasePath + pAssetPath);
		pAtlas.addTextureAtlasSource(sAssetBasePath + pAssetPath, pX, pY);
		return new TiledTextureRegion(pAtlas, pX, pY, bounds.outWidth, bounds.outHeight, pColumns, pRows);
	}

	// A missing or unreadable image fails here, as loading it would on a device.
	private static BitmapFactory.Options readBounds(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading image asset: " + pAssetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image asset: " + pAssetPath);
		}
		return options;
	}
}
