/*
 * A biscuit choice for the decoration scene. Numbers 3 and up show a 40-unit lock icon unless
 * Prefs.getBiscuit reports them unlocked. A finger lift calls the scene's addBiscuits with the
 * number, and the touch handler does not read the locked flag.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Biscuits extends Sprite {


	DecorationScene myCxt;
	int myName;
	boolean locked;
	Sprite myLock;
	public Biscuits(float pX, float pY, ITextureRegion pTextureRegion,int name,DecorationScene contxt) {
		super(pX, pY, pTextureRegion,contxt.cxt.getVertexBufferObjectManager());
		myCxt=contxt;
		myName=name;
		if(myName>=3)
		{
			if(!Prefs.getBiscuit(myName))
			{
		locked=true;
		myLock=new Sprite(0, 0, myCxt.get_sprite(128, 128, "lock.png"), contxt.cxt.getVertexBufferObjectManager());
		myLock.setSize(myCxt.getX(40), myCxt.getY(40));
		myLock.setPosition(myCxt.getX(0),myCxt.getY(20));
		this.attachChild(myLock);
		
			
			}
		}
	
	}
	
	/**
	 * This removes all children, which here means the lock icon. It is skipped when the
	 * unlock-all-biscuits flag is already set.
	 */
	public void removeLock() {
		if(!Prefs.getUnlockAllBiscuit())
		{
		this.detachChildren();
		}
	}
	  @Override
		public void onAttached() {
			
			// Registering here and unregistering in onDetached keeps the scene's touch-area list
			// in step with whether the sprite is in the scene graph.
			myCxt.registerTouchArea(this);
			Log.d("Touch","registoring");
			super.onAttached();
		}
		@Override
		public void onDetached() {
		
			myCxt.unregisterTouchArea(this);
			Log.d("Touch","Unregistoring");
			super.onDetached();
		}
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
				myCxt.addBiscuits(myName);	
				}
		
				return true;
		}
}
