// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;

// Every Sound created through it, in creation order.
public class SoundManager {

	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	void add(final Sound pSound) {
		mSounds.add(pSound);
	}

	public List<Sound> getSounds() {
		return mSounds;
	}
}
