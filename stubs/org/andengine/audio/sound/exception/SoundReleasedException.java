// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.sound.exception;

public class SoundReleasedException extends RuntimeException {
}
