// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.sound;

// A one-shot sound that counts its plays; nothing is heard.
public class Sound {

	private final String mAssetPath;
	private int mPlayCount;

	Sound(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public void play() {
		mPlayCount++;
	}

	// Nothing is playing, so there is nothing to cut short.
	public void stop() {
	}

	public int getPlayCount() {
		return mPlayCount;
	}

	// As given with the base path, e.g. "mfx/click.ogg".
	public String getAssetPath() {
		return mAssetPath;
	}
}
