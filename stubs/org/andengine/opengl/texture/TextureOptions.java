// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.texture;

// Filtering options; nothing is drawn, so they are only passed along.
public class TextureOptions {

	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
