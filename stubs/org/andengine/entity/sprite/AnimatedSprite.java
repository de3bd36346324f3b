// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

// A sprite showing one tile of a tiled region; animate steps through tiles as frames pass.
public class AnimatedSprite extends Sprite {

	public interface IAnimationListener {

		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}

	private final int mTileCount;
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoop;
	private IAnimationListener mListener;
	private boolean mAnimationRunning;
	private boolean mAnimationPaused;
	private int mCurrentFrame;
	private float mFrameMillisElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	// Every tile, pFrameDuration ms each, forever.
	public void animate(final long pFrameDuration) {
		animate(pFrameDuration, true);
	}

	public void animate(final long pFrameDuration, final boolean pLoop) {
		animate(pFrameDuration, pLoop, null);
	}

	public void animate(final long pFrameDuration, final boolean pLoop, final IAnimationListener pListener) {
		final long[] durations = new long[mTileCount];
		Arrays.fill(durations, pFrameDuration);
		animate(durations, 0, mTileCount - 1, pLoop, pListener);
	}

	// Tiles pFirstTileIndex..pLastTileIndex, one duration (ms) each; once, or forever with pLoop.
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pListener) {
		mFrameDurations = pFrameDurations;
		mFirstTileIndex = pFirstTileIndex;
		mLoop = pLoop;
		mListener = pListener;
		mAnimationRunning = true;
		mAnimationPaused = false;
		mCurrentFrame = 0;
		mFrameMillisElapsed = 0;
		mCurrentTileIndex = pFirstTileIndex;
		if (pListener != null)
			pListener.onAnimationStarted(this, pLoop ? -1 : 1);
	}

	// Freezes at the current frame; harmless when no animation runs.
	public void PauseAnimation() {
		mAnimationPaused = true;
	}

	// Goes on from the frame it was paused at; harmless when no animation runs.
	public void ResumeAnimation() {
		mAnimationPaused = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning || mAnimationPaused)
			return;
		mFrameMillisElapsed += pSecondsElapsed * 1000;
		// The fields are read again each pass: a callback may pause, restart or set a tile.
		while (mAnimationRunning && !mAnimationPaused && mFrameDurations[mCurrentFrame] > 0 && mFrameMillisElapsed >= mFrameDurations[mCurrentFrame]) {
			mFrameMillisElapsed -= mFrameDurations[mCurrentFrame];
			final IAnimationListener listener = mListener;
			final int oldFrame = mCurrentFrame;
			if (mCurrentFrame == mFrameDurations.length - 1) {
				if (listener != null)
					listener.onAnimationLoopFinished(this, mLoop ? -1 : 0, mLoop ? -1 : 1);
				if (!mLoop) {
					// The last tile stays shown.
					mAnimationRunning = false;
					if (listener != null)
						listener.onAnimationFinished(this);
					return;
				}
				mCurrentFrame = 0;
			} else
				mCurrentFrame++;
			mCurrentTileIndex = mFirstTileIndex + mCurrentFrame;
			if (listener != null)
				listener.onAnimationFrameChanged(this, oldFrame, mCurrentFrame);
		}
	}
}
