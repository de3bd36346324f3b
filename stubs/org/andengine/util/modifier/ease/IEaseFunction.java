// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {

	// The eased progress, 0 at the start and 1 at the end.
	float getPercentage(float pSecondsElapsed, float pDuration);
}
