// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

// Every Music created through it, in creation order.
public class MusicManager {

	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	void add(final Music pMusic) {
		mMusics.add(pMusic);
	}

	public List<Music> getMusics() {
		return mMusics;
	}
}
