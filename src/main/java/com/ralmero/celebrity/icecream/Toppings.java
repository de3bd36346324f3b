/*
 * A tappable topping icon for DecorationScene, sized to 110 design units. Toppings numbered 4 or
 * above that Prefs.getToppings reports as not owned show an attached lock sprite. On touch release
 * the icon calls the scene's addToppings with its number, and this touch handling does not check
 * the lock. Attaching registers the icon as a touch area and detaching unregisters it, keeping the
 * scene's touch list in step with what is shown.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Toppings extends Sprite {

	int myName;
	Sprite  myLock;
	DecorationScene myCxt;
	
	public Toppings(float pX, float pY, ITextureRegion pTextureRegion , int name,DecorationScene cxt) {
		super(pX, pY, pTextureRegion, cxt.cxt.getVertexBufferObjectManager());
		myName = name;
		myCxt = cxt;
		this.setSize(cxt.getX(110), cxt.getY(110));
		
		// Toppings 0 to 3 never carry a lock.
		if(myName >= 4)
		{
			if(!Prefs.getToppings(myName))
			{
				myLock = new Sprite(0, 0, cxt.get_sprite(128, 128, "lock.png"), myCxt.cxt.getVertexBufferObjectManager());
				myLock.setSize(cxt.getX(30), cxt.getY(30));
				this.attachChild(myLock);
			}
		}
		
	}
	

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			myCxt.addToppings(myName);
		}
		return true;
	}
	
	public void removeLock()
	{
		if(!Prefs.getUnlockAllToppings())
		{
			// Detaches all children, including the lock if one was added.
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
