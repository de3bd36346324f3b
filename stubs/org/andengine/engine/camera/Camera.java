// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.camera;

// Only its size is used: RenderSurfaceView scales touches from the view to these camera pixels.
public class Camera {

	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
