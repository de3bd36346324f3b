// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.options.resolutionpolicy;

// The render view keeps the size its layout gives it, so the ratio is not applied.
public class RatioResolutionPolicy implements IResolutionPolicy {

	public RatioResolutionPolicy(final float pCameraWidth, final float pCameraHeight) {
	}
}
