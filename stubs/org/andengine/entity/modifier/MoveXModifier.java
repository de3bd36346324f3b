// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

// Moves X (parent space) from one value to another over a duration.
public class MoveXModifier implements IEntityModifier {

	private final float mDuration;
	private final float mFromX;
	private final float mToX;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEntityModifierListener pListener) {
		mDuration = pDuration;
		mFromX = pFromX;
		mToX = pToX;
		mListener = pListener;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mFinished)
			return 0;
		if (!mStarted) {
			mStarted = true;
			if (mListener != null)
				mListener.onModifierStarted(this, pItem);
		}
		final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		final float percentage = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		pItem.setX(mFromX + (mToX - mFromX) * percentage);
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			if (mListener != null)
				mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}
}
