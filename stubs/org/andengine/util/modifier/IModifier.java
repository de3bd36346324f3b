// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.util.modifier;

// Something that changes an item over time, stepped by its owner each frame.
public interface IModifier<T> {

	// Steps by up to pSecondsElapsed and returns the seconds actually used.
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	// Back to its start, to run again.
	void reset();
}
