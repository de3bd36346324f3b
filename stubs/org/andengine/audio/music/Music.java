// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.music;

// Keeps the state of a track (playing, paused, looping, times played); nothing is heard.
public class Music {

	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private int mPlayCount;

	Music(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public void play() {
		mPlaying = true;
		mPaused = false;
		mPlayCount++;
	}

	public void pause() {
		if (mPlaying) {
			mPlaying = false;
			mPaused = true;
		}
	}

	public void resume() {
		if (mPaused) {
			mPlaying = true;
			mPaused = false;
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public boolean isLooping() {
		return mLooping;
	}

	public int getPlayCount() {
		return mPlayCount;
	}

	// As given with the base path, e.g. "mfx/bg.ogg".
	public String getAssetPath() {
		return mAssetPath;
	}
}
