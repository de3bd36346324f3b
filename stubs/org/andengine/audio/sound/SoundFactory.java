// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	// The file is not read (nothing is played), so no IOException is thrown here.
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		return new Sound(sAssetBasePath + pAssetPath);
	}
}
