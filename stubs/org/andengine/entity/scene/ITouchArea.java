// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

// What a Scene can hit-test and offer touches to: an entity with a size.
public interface ITouchArea {

	float getWidth();

	float getHeight();

	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
