// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.camera;

// The camera never moves here, so the velocities and zoom change are not kept.
public class SmoothCamera extends Camera {

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
	}
}
