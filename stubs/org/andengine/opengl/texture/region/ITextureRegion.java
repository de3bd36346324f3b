// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture.region;

public interface ITextureRegion {

	float getWidth();

	float getHeight();

	// The asset path its atlas holds now at its place, e.g. "gfx/buttons/play.png"; null when none.
	String getImage();
}
