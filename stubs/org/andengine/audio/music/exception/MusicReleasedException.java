// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {
}
