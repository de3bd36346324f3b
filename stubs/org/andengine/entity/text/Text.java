// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

// Holds the string it shows (nothing is drawn here, so the font and the capacity are not used).
public class Text extends Entity {

	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pMaxCharacters, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mText = pText.toString();
	}

	public String getText() {
		return mText;
	}

	public void setText(final CharSequence pText) {
		mText = pText.toString();
	}
}
