// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
