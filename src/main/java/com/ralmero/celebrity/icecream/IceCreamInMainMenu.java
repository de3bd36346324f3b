/*
 * Moves a menu sprite that, once startMovement is set, slides down each frame until it reaches a
 * randomly chosen ground line. It then snaps back to its start height, stops and shows its
 * matching entry in the scene's dropsAnimationArrayList again. Each landing adds to dropsCount;
 * after four, the next fall hides the sprite. When that hidden sprite reaches the ground, a
 * ten-second timer is registered on the scene, and when it fires the sprite is restored and a new
 * ground line is picked.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

public class IceCreamInMainMenu extends Sprite {

	MainMenuScene myCxt;
	float startingPositionY, randomGroundPosition;
	TimerHandler myTimerHandler;
	boolean startTimerHandler;
	public boolean startMovement;
	int myNumberInArrayList;
	int dropsCount;

	public IceCreamInMainMenu(float pX, float pY,
			TextureRegion pTextureRegion, MainMenuScene cxt,
			int myNumberInArray) {
		super(pX, pY, pTextureRegion, cxt.myCxt.getVertexBufferObjectManager());
		myCxt = cxt;
		// The ground line is this random value plus 50, passed through the scene's getY conversion
		// and measured up from the bottom of the camera.
		randomGroundPosition = myCxt.myCxt.getRandomNumber(150);

		randomGroundPosition = randomGroundPosition + 50;
		myNumberInArrayList = myNumberInArray;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (startMovement) {
			if (getY() < Settings.cameraHeight - myCxt.getY(randomGroundPosition)) {
				setPosition(getX(), getY() + myCxt.getY(2f));
				// This is checked while falling, so after the fourth landing the following fall
				// hides the sprite, clears the count and arms the pause branch below.
				if (dropsCount == 4) {
					setVisible(false);
					dropsCount = 0;
					if (!startTimerHandler)
						startTimerHandler = true;
				}
			} else if (startTimerHandler) {
				startTimerHandler = false;

				// Hidden for a while, then reset to the top with a new ground level
				myTimerHandler = new TimerHandler(10f,
						new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {

						Log.e("IceCreamDev", " time Passed ");
						setPosition(getX(), startingPositionY);
						startMovement = false;
						setVisible(true);
						myCxt.dropsAnimationArrayList.get(myNumberInArrayList).setVisible(true);
						myCxt.unregisterUpdateHandler(myTimerHandler);
						myTimerHandler = null;
						randomGroundPosition = myCxt.myCxt
								.getRandomNumber(150);
						randomGroundPosition = randomGroundPosition + 50;
					}
				});
				// While this timer is pending, myTimerHandler is non-null and startTimerHandler is
				// false, so no branch runs and the hidden sprite waits at the ground.
				myCxt.registerUpdateHandler(myTimerHandler);
			} else if (myTimerHandler == null) {
				// Each landing outside the pause returns to the start height and stops until
				// startMovement is set again.
				setPosition(getX(), startingPositionY);
				startMovement = false;
				myCxt.dropsAnimationArrayList.get(myNumberInArrayList)
				.setVisible(true);
				dropsCount++;
			}
		}
	}
}
