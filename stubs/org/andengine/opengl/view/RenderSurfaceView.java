// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.input.touch.TouchEvent;

// Draws nothing; turns the view's touches into TouchEvents in camera pixels for the engine.
public class RenderSurfaceView extends View {

	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setEngine(final Engine pEngine) {
		mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (mEngine == null) {
			return false;
		}
		// Camera size / view size; 1:1 while the view has no size yet.
		final float scaleX = getWidth() > 0 ? mEngine.getCamera().getWidth() / getWidth() : 1;
		final float scaleY = getHeight() > 0 ? mEngine.getCamera().getHeight() / getHeight() : 1;
		final int action = pEvent.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < pEvent.getPointerCount(); i++) {
				mEngine.onTouch(new TouchEvent(TouchEvent.ACTION_MOVE, pEvent.getX(i) * scaleX, pEvent.getY(i) * scaleY, pEvent.getPointerId(i)));
			}
			return true;
		}
		// A second finger going down or up is a DOWN or UP of its own pointer.
		final int touchAction = action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
				: action == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : action;
		final int i = pEvent.getActionIndex();
		mEngine.onTouch(new TouchEvent(touchAction, pEvent.getX(i) * scaleX, pEvent.getY(i) * scaleY, pEvent.getPointerId(i)));
		return true;
	}
}
