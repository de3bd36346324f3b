// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.handler;

// Called once per frame by whoever it is registered with.
public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
