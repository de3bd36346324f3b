/*
 * A background-theme thumbnail for the decoration scene, sized to 110 by 110 design units. Themes
 * numbered 3 and up get a lock icon unless Prefs.getThemes marks them unlocked. A finger lift
 * hands the number to addBg, and the thumbnail is a touch area only while attached.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Bgs extends Sprite {
Sprite myLock;
int myName;
DecorationScene myCxt;
	public Bgs(float pX, float pY, ITextureRegion pTextureRegion,int number,DecorationScene cxt) {
		super(pX, pY, pTextureRegion,cxt.cxt.getVertexBufferObjectManager());
		myName=number;
		myCxt=cxt;
		this.setSize(cxt.getX(110), cxt.getY(110));
		if(myName>=3)
		{
			if(!Prefs.getThemes(myName))
			{
				myLock=new Sprite(0, 0, myCxt.get_sprite(128, 128, "lock.png"), myCxt.cxt.getVertexBufferObjectManager());
				myLock.setSize(cxt.getX(30), cxt.getY(30));
				myLock.setPosition(myCxt.getX(0),myCxt.getY(20));
				this.attachChild(myLock);
				
			}
		}
		
		
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
		{
		myCxt.addBg(myName);	
		}
		
		
		return true;
	}
		
	/**
	 * This detaches every child, which in this class can only be the lock. It does nothing once
	 * the unlock-all-themes flag is set.
	 */
	public void removeLock() {
		if(!Prefs.getunlockAllThemes())
		{
		this.detachChildren();
		}
	}
	@Override
	public void onAttached() {
		
		myCxt.registerTouchArea(this);
		super.onAttached();
		
	}
	@Override
	public void onDetached() {
		
		myCxt.unregisterTouchArea(this);
		super.onDetached();
	}

}
