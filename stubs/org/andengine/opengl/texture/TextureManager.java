// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture;

import java.util.ArrayList;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

// Queued atlases reach the "hardware" together at the start of the next engine step.
public class TextureManager {

	private final ArrayList<BitmapTextureAtlas> mTexturesToLoad = new ArrayList<BitmapTextureAtlas>();

	public void loadTexture(final BitmapTextureAtlas pTexture) {
		if (!mTexturesToLoad.contains(pTexture)) {
			mTexturesToLoad.add(pTexture);
		}
	}

	public void unloadTexture(final BitmapTextureAtlas pTexture) {
		mTexturesToLoad.remove(pTexture);
		pTexture.setLoadedToHardware(false);
	}

	// Called by the Engine at the start of each step.
	public void updateTextures() {
		for (final BitmapTextureAtlas texture : mTexturesToLoad) {
			texture.setLoadedToHardware(true);
		}
		mTexturesToLoad.clear();
	}
}
