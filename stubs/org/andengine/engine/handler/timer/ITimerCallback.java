// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.handler.timer;

public interface ITimerCallback {

	void onTimePassed(TimerHandler pTimerHandler);
}
