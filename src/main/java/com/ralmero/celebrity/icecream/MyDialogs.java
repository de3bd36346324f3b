/*
 * Builds a dialog as an AndEngine scene that is laid over the engine's current scene, made of one
 * background sprite and up to three buttons, each an animated sprite with two tiles. Callers first
 * call setMyBackground and the button setters, each of which creates and loads its own texture
 * atlas. Then showDialog lays out the buttons and attaches the scene as a child scene, and
 * dismissDialog clears it. Sizes are given in a 540x960 design space and scaled to the camera by
 * getX and getY. The constructor saves the autoPositioning flag to preferences, and
 * setButtonsPosition reads it back. The background must be set before showDialog, because the
 * layout reads its scaled size.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class MyDialogs extends Scene
{
	/**
	 * Activity used to load assets and to supply the vertex buffer object manager for new sprites.
	 */
	BaseGameActivity myCxt;
	/**
	 * Every atlas created by get_Sprite or get_Animated_Sprite, in order of creation;
	 * myTexturesLoaded checks them.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;
	Engine myCxtEngine;
	/**
	 * Count of loaded atlases, reset on each myTexturesLoaded call.
	 */
	int myTexturesCount;
	Sprite background;
	/**
	 * Last percentage computed by getX and getY.
	 */
	float x, y;
	AnimatedSprite positiveButton, negativeButton, neutralButton;
	/**
	 * dialogEntity is the root layer and holds bgEntity and buttonsEntity, so moving it moves
	 * both.
	 */
	Entity dialogEntity, buttonsEntity, bgEntity;

	MyDialogs(BaseGameActivity cxt, Engine engin, boolean autoPositioning)
	{
		// Sets the asset base path for every later createFromAsset call, not only for this dialog.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		myCxt = cxt;
		myCxtEngine = engin;

		// store the auto positioning flag if it differs from the saved one (default true).
		if (Prefs.myPref.getBoolean("autoPositioning", true) != autoPositioning)
		{
			// commit writes the value synchronously before setButtonsPosition reads it back.
			Prefs.myprefEdit.putBoolean("autoPositioning", autoPositioning)
					.commit();
		}
		myTextures = new ArrayList<BitmapTextureAtlas>();
		bgEntity = new Entity();
		buttonsEntity = new Entity();
		dialogEntity = new Entity();
		// The background layer is attached first so that the buttons draw over it.
		dialogEntity.attachChild(bgEntity);
		dialogEntity.attachChild(buttonsEntity);
		attachChild(dialogEntity);

		// Without a scene background the parent scene stays visible behind the dialog.
		setBackgroundEnabled(false);
		// With binding on, a button that receives ACTION_DOWN keeps getting the move and up events
		// even after the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
	}

	public void setMyBackground(int widthOfAtlas, int heightOfAtlas,
			String assetName, float widthToShow, float heightToShow)
	{
		// The sprite sits at 0,0 inside bgEntity; its size is in design units, so a width of 540
		// fills the whole camera width.
		background = new Sprite(0, 0, get_Sprite(widthOfAtlas, heightOfAtlas,
				assetName), myCxt.getVertexBufferObjectManager());
		background.setSize(getX(widthToShow), getY(heightToShow));
		bgEntity.attachChild(background);
	}

	public void setMyPositveButton(int widthOfAtlas, int heightOfAtlas,
			int cols, int rows, String assetName, float widthToShow,
			float heightToShow, final OnMyDialogClickListener listener)
	{
		// Tile 0 is the normal look and tile 1 the pressed look, so cols times rows must be at
		// least 2.
		positiveButton = new AnimatedSprite(0, 0, get_Animated_Sprite(
				widthOfAtlas, heightOfAtlas, assetName, cols, rows),
				myCxt.getVertexBufferObjectManager())
		{
			@Override
			public void onAttached()
			{
				// registerTouchArea belongs to the enclosing scene; it runs when the sprite is
				// attached to buttonsEntity below.
				registerTouchArea(positiveButton);
			}

			@Override
			public void onDetached()
			{
				unregisterTouchArea(positiveButton);
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Touches act only while dialogEntity has a parent: down shows the pressed tile,
				// and up restores it and fires the listener.
				if (dialogEntity.hasParent())
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						this.setCurrentTileIndex(1);
					}
					else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
					{
						this.setCurrentTileIndex(0);
						listener.onMyClick();
					}
				}
				// Returning true consumes the event for every action.
				return true;
			}
		};
		positiveButton.setSize(getX(widthToShow), getY(heightToShow));
		buttonsEntity.attachChild(positiveButton);
	}

	public void setMyNegativeButton(int widthOfAtlas, int heightOfAtlas,
			int cols, int rows, String assetName, float widthToShow,
			float heightToShow, final OnMyDialogClickListener listener)
	{
		negativeButton = new AnimatedSprite(0, 0, get_Animated_Sprite(
				widthOfAtlas, heightOfAtlas, assetName, cols, rows),
				myCxt.getVertexBufferObjectManager())
		{
			@Override
			public void onAttached()
			{
				registerTouchArea(negativeButton);
			}

			@Override
			public void onDetached()
			{
				unregisterTouchArea(negativeButton);
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (dialogEntity.hasParent())
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						this.setCurrentTileIndex(1);
					}
					else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
					{
						this.setCurrentTileIndex(0);
						listener.onMyClick();
					}
				}
				return true;
			}
		};
		negativeButton.setSize(getX(widthToShow), getY(heightToShow));
		buttonsEntity.attachChild(negativeButton);
	}

	public void setMyNeutralButton(int widthOfAtlas, int heightOfAtlas,
			int cols, int rows, String assetName, float widthToShow,
			float heightToShow, final OnMyDialogClickListener listener)
	{
		neutralButton = new AnimatedSprite(0, 0, get_Animated_Sprite(
				widthOfAtlas, heightOfAtlas, assetName, cols, rows),
				myCxt.getVertexBufferObjectManager())
		{
			@Override
			public void onAttached()
			{
				registerTouchArea(neutralButton);
			}

			@Override
			public void onDetached()
			{
				unregisterTouchArea(neutralButton);
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (dialogEntity.hasParent())
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						this.setCurrentTileIndex(1);
					}
					else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
					{
						// Unlike the other two buttons, the listener runs before the tile goes
						// back to 0.
						listener.onMyClick();
						this.setCurrentTileIndex(0);
					}
				}
				return true;
			}
		};
		neutralButton.setSize(getX(widthToShow), getY(heightToShow));
		buttonsEntity.attachChild(neutralButton);
	}

	/**
	 * Positions are relative to this scene, and the background and buttons layers are relative to
	 * this layer.
	 */
	public void setDialogLayerPosition(float positonX, float positionY)
	{
		dialogEntity.setPosition(positonX, positionY);
	}

	public void setBackgroundLayerPosition(float positonX, float positionY)
	{
		// With autoPositioning on, setButtonsPosition overwrites this position.
		bgEntity.setPosition(positonX, positionY);
	}

	public void setButtonsLayerPosition(float positonX, float positionY)
	{
		buttonsEntity.setPosition(positonX, positionY);
	}

	public void showDialog()
	{
		setButtonsPosition();
		// In AndEngine the flags are modal draw, update and touch: the parent scene keeps drawing,
		// but its updates and touches stop while the dialog shows.
		myCxtEngine.getScene().setChildScene(this, false, true, true);
	}

	public void dismissDialog()
	{
		// Clears whatever child scene the current scene holds.
		myCxtEngine.getScene().clearChildScene();
	}

	public TextureRegion get_Sprite(int width, int height, String assetName)
	{
		// The atlas must be at least as large as the image, because the region is placed at 0,0.
		BitmapTextureAtlas tempAtlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(tempAtlas);
		// loadTexture only queues the upload to the GL thread, which is why myTexturesLoaded
		// exists.
		myCxtEngine.getTextureManager().loadTexture(tempAtlas);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				tempAtlas, myCxt, assetName, 0, 0);
	}

	public TiledTextureRegion get_Animated_Sprite(int width, int height,
			String assetName, int cols, int rows)
	{
		BitmapTextureAtlas tempAtlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(tempAtlas);
		myCxtEngine.getTextureManager().loadTexture(tempAtlas);
		// The image is cut into a cols by rows grid of equal tiles.
		return (BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				tempAtlas, myCxt, assetName, 0, 0, cols, rows));
	}

	public float getX(float value)
	{
		// Example: a value of 270 is 50%, so on a camera 720 wide the result is 360.
		x = (value / 540f * 100f);
		return (x / 100.0f) * Settings.cameraWidth;
	}

	public float getY(float value)
	{
		// Example: a value of 480 is 50% of the camera height.
		y = (value / 960f) * 100;
		return (y / 100.0f) * Settings.cameraHeight;
	}

	/*
	 * Set buttons to their desired positions. With auto positioning the
	 * background layer is centered on the screen and the buttons layer is
	 * placed at 82% of the background height. The buttons are laid out in a
	 * row, separated by a small gap, and the row is centered horizontally on
	 * the background.
	 */
	public void setButtonsPosition()
	{
		float pX, pY;
		// Each button ends up at y = 31 inside the buttons layer.
		pY = 1f;
		if (Prefs.myPref.getBoolean("autoPositioning", true))
		{
			// Centres the background; with a camera 720 wide and a background 600 wide, bgPointX
			// is 60.
			float bgPointX = ((Settings.cameraWidth - background
					.getWidthScaled()) / 2f);
			float bgPointY = ((Settings.cameraHeight - background
					.getHeightScaled()) / 2f);
			Log.i("Zorvan", "bg height " + background.getHeightScaled()
					+ " camera Height " + Settings.cameraHeight + " bgPoint Y "
					+ bgPointY);
			setBackgroundLayerPosition(bgPointX, bgPointY);
			// Example: if bgEntity.getY() is 100 and the background is 800 high, the buttons layer
			// sits at 756.
			setButtonsLayerPosition(bgEntity.getX(), (bgEntity.getY() + ((background
					.getHeightScaled()) * .82f)));
		}

		// One button is centred, two get a 2% gap of the background width, and three get two 1%
		// gaps; with zero or more than three children, no button is moved.
		float sumOfWidthOfChild = 0f;
		if (buttonsEntity.getChildCount() == 1)
		{
			// The casts hold because the setters add only AnimatedSprites to buttonsEntity.
			sumOfWidthOfChild = ((AnimatedSprite) buttonsEntity
					.getChildByIndex(0)).getWidthScaled();
			pX = ((background.getWidthScaled() - sumOfWidthOfChild) / 2f);
			buttonsEntity.getChildByIndex(0).setPosition(pX, pY + 30f);
		}
		else if (buttonsEntity.getChildCount() == 2)
		{
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(0))
							.getWidthScaled();
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((background.getWidthScaled()) * .02f);
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(1))
							.getWidthScaled();
			// Example: background 600 wide, two buttons 200 wide each: the gap is 12, the row is
			// 412, the first button sits at 94 and the second at 306.
			pX = ((background.getWidthScaled() - sumOfWidthOfChild) / 2f);
			buttonsEntity.getChildByIndex(0).setPosition(pX, pY + 30f);
			pX = pX
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(0))
							.getWidthScaled()
					+ ((background.getWidthScaled() * .02f));
			buttonsEntity.getChildByIndex(1).setPosition(pX, pY + 30f);
		}
		else if (buttonsEntity.getChildCount() == 3)
		{
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(0))
							.getWidthScaled();
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((background.getWidthScaled()) * .01f);
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(1))
							.getWidthScaled();
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((background.getWidthScaled()) * .01f);
			sumOfWidthOfChild = sumOfWidthOfChild
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(2))
							.getWidthScaled();
			pX = ((background.getWidthScaled() - sumOfWidthOfChild) / 2f);

			buttonsEntity.getChildByIndex(0).setPosition(pX, pY + 30f);
			pX = pX
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(0))
							.getWidthScaled()
					+ ((background.getWidthScaled()) * .01f);
			buttonsEntity.getChildByIndex(1).setPosition(pX, pY + 30f);
			pX = pX
					+ ((AnimatedSprite) buttonsEntity.getChildByIndex(1))
							.getWidthScaled()
					+ ((background.getWidthScaled()) * .01f);
			buttonsEntity.getChildByIndex(2).setPosition(pX, pY + 30f);
		}
	}

	/**
	 * True only if every atlas reports loaded to hardware. Each call counts from 0, and the first
	 * unloaded atlas returns false.
	 */
	public boolean myTexturesLoaded()
	{
		myTexturesCount = 0;
		for (int i = 0; i < myTextures.size(); i++)
		{
			if (myTextures.get(i).isLoadedToHardware())
			{
				myTexturesCount++;
			}
			else
			{
				myTexturesCount = 0;
				return false;
			}
		}
		// With no atlases the count and the size are both 0, so an empty list returns true.
		if (myTexturesCount == myTextures.size())
		{
			return true;
		}
		return false;
	}

	/**
	 * Called once on each release of the button's touch, while the dialog layer has a parent.
	 */
	interface OnMyDialogClickListener
	{
		public void onMyClick();
	}
}
