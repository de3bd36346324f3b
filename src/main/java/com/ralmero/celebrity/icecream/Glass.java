/*
 * Makes a sprite for one glass choice in a DecorationScene. Glasses numbered 5 and up get a lock
 * unless Prefs marks them unlocked. The sprite is a touchable area only while attached, and on
 * each finger-up it passes its number to addGlass, locked or not.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Glass extends Sprite{
	DecorationScene myCxt;
	int myName;
	boolean locked;
	Sprite myLock;
	public Glass(float pX, float pY, ITextureRegion pTextureRegion ,int name,DecorationScene contxt) {
		super(pX, pY, pTextureRegion, contxt.cxt.getVertexBufferObjectManager());
		myCxt = contxt;
		myName = name;
		// Glasses 0 to 4 are never locked.
		if(myName >= 5) {
		if(!Prefs.getGlass(myName))
		
		{locked = true;
		myLock = new Sprite(0, 0,myCxt.get_sprite(128,128,"lock.png") , myCxt.cxt.getVertexBufferObjectManager());
		myLock.setSize(myCxt.getX(40), myCxt.getY(40));
		myLock.setPosition(myCxt.getX(0), myCxt.getY(20));
		this.attachChild(myLock);
		}
		}

	} 
	public void removeLock()
	{
		// Removes all children, and so the lock, unless the unlock-all-glass flag is set; locked
		// is not cleared.
		if(!Prefs.getUnlockAllGlass())
			this.detachChildren();
	}
	@Override
	public void onAttached() {
		myCxt.registerTouchArea(this);
		Log.d("Touch", "registoring");
		super.onAttached();
	}

	@Override
	public void onDetached() {
		myCxt.unregisterTouchArea(this);
		Log.d("Touch", "Unregistoring");
		super.onDetached();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			myCxt.addGlass(myName);
		}
		// Consumes every touch action on the sprite, though only finger-up acts.
		return true;
	}

}
