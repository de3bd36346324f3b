/*
 * Makes a sprite for one fruit choice in a DecorationScene. Numbers 3 and up get a lock icon
 * unless Prefs marks that fruit as unlocked. The sprite is a touch area only while it is attached,
 * and on every finger-up it calls addFruits with its number, whether it is locked or not.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Fruits extends Sprite {

    DecorationScene myCxt;
    int myName;

    boolean locked;
    Sprite myLock;

    public Fruits(float pX, float pY, ITextureRegion pTextureRegion, int name, DecorationScene contxt) {
        super(pX, pY, pTextureRegion, contxt.cxt.getVertexBufferObjectManager());
        myCxt = contxt;
        myName = name;
        // Fruits 0 to 2 never get a lock.
        if (myName >= 3) {
            if (!Prefs.getFruits(myName))

            {
                locked = true;
                // The lock is a child of the sprite, so its 40×40 design-unit size and (0,20)
                // position are relative to the fruit.
                myLock = new Sprite(0, 0, myCxt.get_sprite(128, 128, "lock.png"), myCxt.cxt.getVertexBufferObjectManager());
                myLock.setSize(myCxt.getX(40), myCxt.getY(40));
                myLock.setPosition(myCxt.getX(0), myCxt.getY(20));
                this.attachChild(myLock);
            }
        }
    }

    public void removeLock() {
        // Detaches every child, not just the lock, and leaves locked set; nothing is detached when
        // unlock-all is on.
        if (!Prefs.getUnlockAllBiscuit())
            this.detachChildren();
    }

    @Override
    public void onAttached() {
        // Registering on attach and unregistering on detach means a sprite removed from the scene
        // stops getting touches.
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
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
            myCxt.addFruits(myName);
        }
        // Returning true consumes every touch on this sprite, including down and move.
        return true;
    }
}
