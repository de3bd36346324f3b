// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.music;

// Nothing is played, so there is nothing to manage.
public class MusicManager {
}
