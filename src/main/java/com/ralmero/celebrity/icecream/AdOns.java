/*
 * An add-on thumbnail for the decoration scene. Numbers 3 and up show a lock icon unless
 * Prefs.getAdOns reports them unlocked. Lifting a finger passes the number to the scene's
 * addAdOns, and the sprite is a touch area only while it is attached.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;

public class AdOns extends Sprite{
 Sprite myLock;
 DecorationScene myCxt;
int myName;
boolean locked;
	public AdOns(float pX, float pY, TextureRegion pTextureRegion,DecorationScene contxt,int name) {
		super(pX, pY, pTextureRegion,contxt.cxt.getVertexBufferObjectManager());
		myCxt=contxt;
		myName=name;
		// Numbers 0 to 2 never get a lock, because the Prefs check runs only from 3 upward.
		if(myName>=3)
		{
			if(!Prefs.getAdOns(myName))
			{
		locked=true;
		myLock=new Sprite(0, 0, myCxt.get_sprite(128, 128, "lock.png"), contxt.cxt.getVertexBufferObjectManager());
		myLock.setSize(myCxt.getX(40), myCxt.getY(40));
		// The lock is a child, so this position is relative to the thumbnail's own corner.
		myLock.setPosition(myCxt.getX(0),myCxt.getY(20));
		this.attachChild(myLock);
		
			
			}
		}
	
	}
	@Override
	public void onAttached() {
		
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
			myCxt.addAdOns(myName);	
			}
	
			// This returns true for every action, not just ACTION_UP, so the touch is always
			// consumed.
			return true;
	}
	
}
