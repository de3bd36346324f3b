// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

// Holds the asset paths placed in it (no pixels); its regions ask it what they show now.
public class BitmapTextureAtlas {

	private final ArrayList<Source> mSources = new ArrayList<Source>();
	private boolean mLoadedToHardware;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}

	public void load() {
		mLoadedToHardware = true;
	}

	public boolean isLoadedToHardware() {
		return mLoadedToHardware;
	}

	public void setLoadedToHardware(final boolean pLoadedToHardware) {
		mLoadedToHardware = pLoadedToHardware;
	}

	void addTextureAtlasSource(final String pAssetPath, final int pX, final int pY) {
		mSources.add(new Source(pAssetPath, pX, pY));
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
	}

	// The asset placed last at x,y, or null when there is none.
	public String getImage(final int pX, final int pY) {
		for (int i = mSources.size() - 1; i >= 0; i--) {
			final Source source = mSources.get(i);
			if (source.mX == pX && source.mY == pY) {
				return source.mAssetPath;
			}
		}
		return null;
	}

	private static class Source {
		final String mAssetPath;
		final int mX;
		final int mY;

		Source(final String pAssetPath, final int pX, final int pY) {
			mAssetPath = pAssetPath;
			mX = pX;
			mY = pY;
		}
	}
}
