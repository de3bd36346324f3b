// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
