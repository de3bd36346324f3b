/*
 * Runs the ice cream decoration screen as an AndEngine scene. A strip of category tabs shows four
 * item thumbnails at a time, and a chosen item either becomes a draggable large sprite over the
 * glass, swaps the glass or background texture in place, or makes the activity open the store when
 * it is locked. Every added sprite goes into AllLargeItemList, which serves as the undo stack, the
 * drag hit-test list and the set hidden for the eating capture. getRating ends editing: it locks
 * items, strips the editing controls and animates a rating dialog whose Okay button brings in the
 * sharing bar. All layout goes through getX and getY, which scale a 540 by 960 design grid to the
 * camera.
 */
package com.ralmero.celebrity.icecream;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.ScreenCapture;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class DecorationScene extends Scene {
	
	/**
	 * Debug-log shortcut used by the capture callbacks and the tab class; it forwards tag and
	 * message to Log.d unchanged.
	 */
	public void Log(String tag,String msg)
	{
		Log.d(tag,msg);
	}
	
	/**
	 * Owning activity; it supplies the engine, texture and vertex buffer managers, camera size,
	 * sounds, music, handler message ids and toasts used throughout the scene.
	 */
	public DecorationActivity cxt;
	/**
	 * Scratch fields overwritten by every getX and getY call with the last computed percentage;
	 * nothing reads them between calls.
	 */
	float x,y;
	private Font mFont;
	private Text GoldCoinText;
	
	/**
	 * Holds the full-screen background and the table; it is attached first in addChilds, so it
	 * draws behind everything else.
	 */
	Entity bgLayer;
	Entity glassLayer;
	/**
	 * Parent of every added large item. Its own position is never changed here, so an item's x and
	 * y equal scene coordinates, which the hit test in onSceneTouchEvent relies on.
	 */
	Entity MainItemLayer;
	/**
	 * Child of Strip that holds the visible thumbnails of the selected category, at most four at a
	 * time.
	 */
	Entity ItemLayer;
	/**
	 * Holds whichever page of category tabs Next and Prev have chosen.
	 */
	Entity ButtonLayer;
	
	/**
	 * Tab page on screen: 0 for Buttons 0 to 2, 4 for Buttons 3 to 5, 8 for Button 6 alone. Next
	 * and Prev only move between these three values and do nothing for any other.
	 */
	int CurrentButton;
	/**
	 * itemStart and itemEnd form an inclusive window of thumbnail indexes in ItemLayer. Every
	 * category tab resets it to 0..3 on touch down, and NextCat and PrevCat move it in steps of
	 * four, so itemStart stays a multiple of four.
	 */
	int itemStart=0;
	int itemEnd=3;
	int myTextureCount;
	
	/**
	 * Every texture atlas created by the three sprite helpers, in creation order.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;
	/**
	 * The seven category tabs in page order: glass, syrups, fruits, biscuits, toppings, add-ons,
	 * themes. Next, Prev and addChilds pick tabs by index in this order.
	 */
	ArrayList<myButtons> Buttons;
	/**
	 * Thumbnail lists, one per category, filled in loadres with numbers that match their small and
	 * large asset file names.
	 */
	ArrayList<Bgs> BackgroundTabs;
	ArrayList<Toppings> myToppings;
	ArrayList<Syrups> mySyrups;
	ArrayList<Glass> myGlass;
	ArrayList<Biscuits> myBiscuit;
	ArrayList<Fruits> myFruits;
	ArrayList<AdOns> myAdOns;
	
	/**
	 * scr takes the wallpaper, share and first eating captures; scr2 takes only the second eating
	 * capture.
	 */
	private ScreenCapture scr,scr2;
	myButtons syrupButton,fruitsButton,AdOnsButton,glassButton,biscuitButton,toppingButton,bgButton;
	AnimatedSprite Next,Prev,NextCat,PrevCat,DoneButton,NextShare,PrevShare;
	AnimatedSprite Eat,Restart,RateUs,Share,Wallpaper,Undo,Okay,Music;
	/**
	 * UndoCheck is set by Undo's touch down and cleared after one removal, so a release removes an
	 * item only after a down on the button. CheckSecondShot tells onManagedUpdate that the first
	 * eating capture has finished and the second is due.
	 */
	boolean UndoCheck,CheckSecondShot;
	Sprite 	bg,table,Strip,wowyummy,SharingBar,RatingDialog;
	Sprite glass,iceCream;
	/**
	 * Set to true at the end of getRating, once the decoration is final.
	 */
	public boolean DontMoveItems=false;
	
	/**
	 * The two atlases whose source addBg and addGlass replace in place, so the existing bg and
	 * glass sprites show a new image without being rebuilt.
	 */
	BitmapTextureAtlas glassAtlas,bgAtlas;  
	public DecorationScene(DecorationActivity contxt)
	{
		// The base paths must be set before loadres runs, because every later asset, sound and
		// font path is relative to gfx/, mfx/ or font/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		SoundFactory.setAssetBasePath("mfx/");
		FontFactory.setAssetBasePath("font/");
		
		
		cxt=contxt;
		myTextures=new ArrayList<BitmapTextureAtlas>();
		// Binding on down and on move keeps a touch sequence delivered to the area that got its
		// down, even when the finger leaves it, so each pressed button still receives its matching
		// up.
		setTouchAreaBindingOnActionDownEnabled(true); 
		setTouchAreaBindingOnActionMoveEnabled(true); 
		
		// The temp folder and first file name are set up only when external storage is mounted.
		// Otherwise FilePathTemp keeps its default null and the user sees a toast.
		isSdCardAvailable=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSdCardAvailable)
		{
			FilePathTemp="/mnt/sdcard/TempCelebrityIceCream/";
			File folderTemp=new File(FilePathTemp);
			folderTemp.mkdirs();
			
			// The screenshot name joins a fixed prefix with the number from Prefs.getFileName; for
			// 7 it is CelebrityIceCream7.png. Capture callbacks rebuild it after each save.
			fileName="CelebrityIceCream"+Prefs.getFileName()+".png";
		}
		else
		{
			cxt.MakeToast("SD Card not found.");
		}
		loadres();
	}
	
	/**
	 * Time the first eating capture finished; onManagedUpdate starts the second capture at least
	 * 1000 ms later.
	 */
	private long miliLong;
	private String fileName,FilePathTemp;
	private boolean isSdCardAvailable;
	
	/**
	 * Builds the font, layers, every sprite and button with its touch handler, and all thumbnail
	 * lists, then sizes and attaches them. Each call creates and loads new atlases and replaces
	 * every list, so the scene assumes one call, from the constructor.
	 */
	public void loadres()
	{
		scr=new ScreenCapture();
		scr2=new ScreenCapture();
		// Glyphs are baked at getX(55) pixels, so the coin text scales with the camera width.
		mFont=FontFactory.createFromAsset(cxt.getFontManager(), cxt.getTextureManager(), 512, 512, cxt.getAssets(), "JOINTBYPIZZADUDE.ttf", getX(55), true, Color.rgb(0, 85, 119));
		mFont.load();
		// The text has room for up to 10 characters; setsizepositions shows 50 and getRating
		// replaces it with the coins won.
		GoldCoinText=new Text(getX(250), getY(300), mFont, "20", 10,cxt.getVertexBufferObjectManager());
		
		AllLargeItemList=new ArrayList<AddedItems>();
		bgLayer=new Entity();
		ItemLayer=new Entity();
		glassLayer=new Entity();
		MainItemLayer=new Entity();
		ButtonLayer=new Entity();
		Buttons=new ArrayList<DecorationScene.myButtons>();
		BackgroundTabs=new ArrayList<Bgs>();
		myToppings=new ArrayList<Toppings>();
		mySyrups=new ArrayList<Syrups>();
		myGlass=new ArrayList<Glass>();
		myBiscuit=new ArrayList<Biscuits>();
		myFruits=new ArrayList<Fruits>();
		myAdOns=new ArrayList<AdOns>();
		
		bgAtlas=new BitmapTextureAtlas(cxt.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background sprite uses bgAtlas so addBg can swap its image later. The atlas is 1024
		// square, so every large background must fit within it.
		bg=new Sprite(0, 0, get_sprite_and_Atlas("decoration/bgs/largebg/1.png", bgAtlas),cxt.getVertexBufferObjectManager());
		table=new Sprite(0, 0, get_sprite(540, 282, "decoration/table.png"),cxt.getVertexBufferObjectManager());
		Strip=new Sprite(0, 0, get_sprite(530, 110, "decoration/strip.png"),cxt.getVertexBufferObjectManager());
		wowyummy=new Sprite(0, 0, get_sprite(400, 670, "decoration/wow.png"),cxt.getVertexBufferObjectManager());
		
		// On release, moves the thumbnail window four items forward in the category whose tab
		// shows tile 1, and clamps the last page so it ends on the final item. With the 10
		// toppings the window goes 0..3, then 4..7; the next step gives 8..11, which overflows, so
		// itemStart becomes 10 minus 10%4, which is 8, and itemEnd becomes 9.
		NextCat=new AnimatedSprite(0, 0, get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/next.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					setCurrentTileIndex(0);
					FlurryAgent.logEvent("NextCat");
					// Touch areas of the thumbnails now shown are dropped before the page changes;
					// each branch below also unregisters its whole category list.
					for(int i=0;i<ItemLayer.getChildCount();i++)
					{
						unregisterTouchArea((Sprite)ItemLayer.getChildByIndex(i));
					}
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					// Tile index 1 marks the selected category tab. The branches are tested in
					// this order and only the first match pages.
					if(bgButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						if(itemEnd>(BackgroundTabs.size()-1))
						{
							// When the count divides by four, the last page is a full four: 20
							// glasses clamp to 16..19, and 9 themes clamp to 8..8.
							itemStart=BackgroundTabs.size()-((BackgroundTabs.size()%4==0)?4:(BackgroundTabs.size()%4));
							itemEnd=BackgroundTabs.size()-1;
						}
						
						for(int i=0;i<BackgroundTabs.size();i++)
						{
							unregisterTouchArea(BackgroundTabs.get(i));
						}
						// Clearing ItemLayer and attaching the window range swaps the visible
						// thumbnails. Their slots come from the index-based positions set in
						// setsizepositions.
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(BackgroundTabs.get(i));
						}
					}
					else if(syrupButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>mySyrups.size()-1)
						{
							itemStart=mySyrups.size()-(mySyrups.size()%4!=0?mySyrups.size()%4:4);
							itemEnd=mySyrups.size()-1;
						}
						
						for(int i=0;i<mySyrups.size();i++)
						{
							unregisterTouchArea(mySyrups.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(mySyrups.get(i));
						}
					}
					else if(glassButton.getCurrentTileIndex()==1)
					{
						
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>myGlass.size()-1)
						{
							itemStart=myGlass.size()-(myGlass.size()%4!=0?myGlass.size()%4:4);
							itemEnd=myGlass.size()-1;
						}
						
						for(int i=0;i<myGlass.size();i++)
						{
							unregisterTouchArea(myGlass.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myGlass.get(i));
						}
					}
					else if(biscuitButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>myBiscuit.size()-1)
						{
							itemStart=myBiscuit.size()-(myBiscuit.size()%4!=0?myBiscuit.size()%4:4);
							itemEnd=myBiscuit.size()-1;
						}
						
						for(int i=0;i<myBiscuit.size();i++)
						{
							unregisterTouchArea(myBiscuit.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myBiscuit.get(i));
						}
					}
					else if(toppingButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>myToppings.size()-1)
						{
							itemStart=myToppings.size()-(myToppings.size()%4!=0?myToppings.size()%4:4);
							itemEnd=myToppings.size()-1;
						}
						
						for(int i=0;i<myToppings.size();i++)
						{
							unregisterTouchArea(myToppings.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myToppings.get(i));
						}
					}
					else if(fruitsButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>myFruits.size()-1)
						{
							itemStart=myFruits.size()-(myFruits.size()%4!=0?myFruits.size()%4:4);
							itemEnd=myFruits.size()-1;
						}
						
						for(int i=0;i<myFruits.size();i++)
						{
							unregisterTouchArea(myFruits.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myFruits.get(i));
						}
					}
					else if(AdOnsButton.getCurrentTileIndex()==1)
					{
						itemStart+=4;
						itemEnd+=4;
						
						if(itemEnd>myAdOns.size()-1)
						{
							itemStart=myAdOns.size()-(myAdOns.size()%4!=0?myAdOns.size()%4:4);
							itemEnd=myAdOns.size()-1;
						}
						
						for(int i=0;i<myAdOns.size();i++)
						{
							unregisterTouchArea(myAdOns.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myAdOns.get(i));
						}
					}
				}
				return true;
			}
			
			
		};
		
		// On release, moves the thumbnail window four items back and sets itemEnd three past
		// itemStart, snapping to 0..3 below zero. From the clamped 8..8 theme page this gives
		// 4..7. Every category here holds at least four items, so 0..3 is always a valid window.
		PrevCat=new AnimatedSprite(0, 0, get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/prev.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					setCurrentTileIndex(0);
					FlurryAgent.logEvent("PrevCat");
					for(int i=0;i<ItemLayer.getChildCount();i++)
					{
						unregisterTouchArea((Sprite)ItemLayer.getChildByIndex(i));
					}
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					if(bgButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<BackgroundTabs.size();i++)
						{
							unregisterTouchArea(BackgroundTabs.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(BackgroundTabs.get(i));
						}
					}
					else if(syrupButton.getCurrentTileIndex()==1)
					{

						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<mySyrups.size();i++)
						{
							unregisterTouchArea(mySyrups.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(mySyrups.get(i));
						}
					}
					else if(glassButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<myGlass.size();i++)
						{
							unregisterTouchArea(myGlass.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myGlass.get(i));
						}
					}
					else if(biscuitButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<myBiscuit.size();i++)
						{
							unregisterTouchArea(myBiscuit.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myBiscuit.get(i));
						}
					}
					else if(toppingButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<myToppings.size();i++)
						{
							unregisterTouchArea(myToppings.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myToppings.get(i));
						}
					}
					else if(fruitsButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<myFruits.size();i++)
						{
							unregisterTouchArea(myFruits.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myFruits.get(i));
						}
					}
					else if(AdOnsButton.getCurrentTileIndex()==1)
					{
						itemStart-=4;
						itemEnd=itemStart+3;
						if(itemStart<0)
						{
							itemStart=0;
							itemEnd=3;
						}
						for(int i=0;i<myAdOns.size();i++)
						{
							unregisterTouchArea(myAdOns.get(i));
						}
						ItemLayer.detachChildren();
						for(int i=itemStart;i<=itemEnd;i++)
						{
							ItemLayer.attachChild(myAdOns.get(i));
						}
					}
				}
				return true;
			}
			
			
		};
		
		// On release, advances the tab page: from page 0 it shows biscuits, toppings and add-ons,
		// and from page 4 it shows themes alone; on page 8 nothing changes. Old tabs are
		// unregistered and detached, and new ones are attached and registered.
		Next=new AnimatedSprite(0, 0, get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/next.png"),cxt.getVertexBufferObjectManager())
		{
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					setCurrentTileIndex(0);
					FlurryAgent.logEvent("Next");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					if(CurrentButton==0)
					{
						// The tabs also unregister themselves in myButtons.onDetached, which
						// detachChildren triggers.
						for(int i=0;i<ButtonLayer.getChildCount();i++)
						{
							unregisterTouchArea((myButtons)ButtonLayer.getChildByIndex(i));
						}
						ButtonLayer.detachChildren();
						for(int i=3;i<6;i++)
						{
							ButtonLayer.attachChild(Buttons.get(i));
							registerTouchArea(Buttons.get(i));
						}
						CurrentButton=4;
					}
					else if(CurrentButton==4)
					{
						for(int i=0;i<ButtonLayer.getChildCount();i++)
						{
							unregisterTouchArea((myButtons)ButtonLayer.getChildByIndex(i));
						}
						ButtonLayer.detachChildren();
						for(int i=6;i<7;i++)
						{
							ButtonLayer.attachChild(Buttons.get(i));
							registerTouchArea(Buttons.get(i));
						}
						CurrentButton=8;
					}
				}
				return true;
			}
		};
		// Reverse of Next: page 4 returns to glass, syrups and fruits, and page 8 returns to
		// biscuits, toppings and add-ons; on page 0 nothing happens.
		Prev=new AnimatedSprite(0, 0, get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/prev.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					setCurrentTileIndex(0);
					FlurryAgent.logEvent("Prev");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					if(CurrentButton==4)
					{
						for(int i=0;i<ButtonLayer.getChildCount();i++)
						{
							unregisterTouchArea((myButtons)ButtonLayer.getChildByIndex(i));
						}
						ButtonLayer.detachChildren();
						for(int i=0;i<3;i++)
						{
							ButtonLayer.attachChild(Buttons.get(i));
							registerTouchArea(Buttons.get(i));
						}
						CurrentButton=0;
					}
					else if(CurrentButton==8)
					{
						for(int i=0;i<ButtonLayer.getChildCount();i++)
						{
							unregisterTouchArea((myButtons)ButtonLayer.getChildByIndex(i));
						}
						ButtonLayer.detachChildren();
						for(int i=3;i<6;i++)
						{
							ButtonLayer.attachChild(Buttons.get(i));
							registerTouchArea(Buttons.get(i));
						}
						CurrentButton=4;
					}
				}
				return true;
			}
		};
		
		// Category tab. Touch down resets the window to 0..3; release lights only this tab and
		// shows the first four syrups. setsizepositions overrides the position given here.
		syrupButton=new myButtons(getX(150), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/syrups.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Syrups");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					// Only the touched tab gets tile 1, and NextCat and PrevCat read that tile to
					// decide which list to page.
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(mySyrups.get(i));
					}
				}
				return true;
			}
		};
		
		// Same tab behaviour for glasses; its selection makes NextCat and PrevCat page myGlass.
		glassButton=new myButtons(getX(255), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/cups.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Glass");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(myGlass.get(i));
					}
				}
				return true;
			}
		};

		// Same tab behaviour for biscuits; it shares x slots with glassButton because the two sit
		// on different pages.
		biscuitButton=new myButtons(getX(150), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/biscuits.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Biscuit");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(myBiscuit.get(i));
					}
				}
				return true;
			}
		};

		// Same tab behaviour for fruits, shown on the first page beside glass and syrups.
		fruitsButton=new myButtons(getX(255), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/fruits.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Fruits");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(myFruits.get(i));
					}
				}
				return true;
			}
		};

		// Same tab behaviour for add-ons, the third tab on the second page.
		AdOnsButton=new myButtons(getX(360), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/adons.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("AdOns");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(myAdOns.get(i));
					}
				}
				return true;
			}
		};

		// Same tab behaviour for themes, which page through BackgroundTabs; it is the only tab on
		// the third page.
		bgButton=new myButtons(getX(45), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/themes.png"))
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Bg");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(BackgroundTabs.get(i));
					}
				}
				return true;
			}
			
		};

		// Same tab behaviour for toppings, the middle tab on the second page.
		toppingButton=new myButtons(getX(45), getY(0), get_animatd_sprite(256, 128, 2, 1, "buttons/decoration/toppings.png"))
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					itemStart=0;
					itemEnd=3;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Toppings");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					for (int i = 0; i < Buttons.size(); i++) {
						if(Buttons.get(i)==this)
						{
							Buttons.get(i).setCurrentTileIndex(1);
						}
						else
						{
							Buttons.get(i).setCurrentTileIndex(0);
						}
					}
					ItemLayer.detachChildren();
					for(int i=0;i<=3;i++)
					{
						ItemLayer.attachChild(myToppings.get(i));
					}
				}
				return true;
			}
		};
		
		// Insertion order fixes the tab pages: indexes 0 to 2, 3 to 5 and 6 match CurrentButton
		// values 0, 4 and 8.
		Buttons.add(glassButton);
		Buttons.add(syrupButton);
		Buttons.add(fruitsButton);
		Buttons.add(biscuitButton);
		Buttons.add(toppingButton);
		Buttons.add(AdOnsButton);
		Buttons.add(bgButton);
		
		// Each theme thumbnail carries its number, the same number as its small and large
		// background files, along with this scene.
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/1.png"),1,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/2.png"),2,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/3.png"),3,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/4.png"),4,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/5.png"),5,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/6.png"),6,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/7.png"),7,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/8.png"),8,this));
		BackgroundTabs.add(new Bgs(0, 0, get_sprite(90, 70, "decoration/bgs/smallbg/9.png"),9,this));
		
		// Toppings are created at x 700, but setsizepositions moves each one into its slot by
		// index.
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/1.png"), 1,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/2.png"), 2,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/3.png"), 3,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/4.png"), 4,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/5.png"), 5,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/6.png"), 6,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/7.png"), 7,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/8.png"), 8,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/9.png"), 9,this));
		myToppings.add(new Toppings(700, 0, get_sprite(90, 70, "decoration/toppings/small/10.png"), 10,this));
		
		
		// Twenty glasses, each numbered like its small thumbnail and its large image under
		// decoration/glass/large.
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/1.png"), 1,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/2.png"), 2,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/3.png"), 3,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/4.png"), 4,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/5.png"), 5,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/6.png"), 6,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/7.png"), 7,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/8.png"), 8,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/9.png"), 9,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/10.png"), 10,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/11.png"), 11,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/12.png"), 12,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/13.png"), 13,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/14.png"), 14,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/15.png"), 15,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/16.png"), 16,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/17.png"), 17,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/18.png"), 18,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/19.png"), 19,this));
		myGlass.add(new Glass(700, 0, get_sprite(90, 70, "decoration/glass/small/20.png"), 20,this));
		
		// Sixteen syrups, so paging reaches the full last page 12..15.
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/1.png"),1,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/2.png"),2,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/3.png"),3,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/4.png"),4,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/5.png"),5,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/6.png"),6,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/7.png"),7,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/8.png"),8,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/9.png"),9,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/10.png"),10,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/11.png"),11,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/12.png"),12,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/13.png"),13,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/14.png"),14,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/15.png"),15,this));
		mySyrups.add(new Syrups(700, 0, get_sprite(90, 70, "decoration/syrups/small/16.png"),16,this));

		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/1.png"), 1,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/2.png"), 2,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/3.png"), 3,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/4.png"), 4,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/5.png"), 5,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/6.png"), 6,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/7.png"), 7,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/8.png"), 8,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/9.png"), 9,this));
		myBiscuit.add(new Biscuits(700, 0, get_sprite(90, 70, "decoration/biscuits/small/10.png"), 10,this));
		
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/1.png"), 1,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/2.png"), 2,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/3.png"), 3,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/4.png"), 4,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/5.png"), 5,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/6.png"), 6,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/7.png"), 7,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/8.png"), 8,this));
		myFruits.add(new Fruits(700, 0, get_sprite(90, 70, "decoration/fruits/small/9.png"), 9,this));

		// AdOns takes the scene before the number, in the reverse argument order of the other item
		// classes.
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/1.png"),this, 1));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/2.png"),this, 2));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/3.png"),this, 3));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/4.png"),this, 4));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/5.png"),this, 5));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/6.png"),this, 6));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/7.png"),this, 7));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/8.png"),this, 8));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/9.png"),this, 9));
		myAdOns.add(new AdOns(700, 0, get_sprite(90, 70,"decoration/adons/adonssmall/10.png"),this, 10));
		
		// On release, asks the activity for the continue dialog or the utilize dialog through its
		// handler; the scene itself does not start the rating here.
		DoneButton=new AnimatedSprite(getX(370), getY(750), get_animatd_sprite(256, 64, 2, 1, "buttons/decoration/done.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("DecorationComplete", true);
					setCurrentTileIndex(0);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}

					// The continue dialog is asked for only when syrups, fruits, add-ons, biscuits
					// and toppings have each been added at least once. Glass and theme set no flag,
					// so they do not count.
					if(Settings.has_syrups && Settings.has_fruits && Settings.has_adons && Settings.has_biscuits && Settings.has_toppings)
					{
						cxt.myHandler.sendEmptyMessage(DecorationActivity.showcontinueDialogId);
					}
					else
					{
						cxt.myHandler.sendEmptyMessage(DecorationActivity.showutilizeDialogId);
					}
				}
				return true;
			}
		};
		
		// Panel for the after-decoration buttons. Its children are positioned relative to it, and
		// it reaches the scene only through Okay.
		SharingBar=new Sprite(getX(10), getY(100),get_sprite(530, 110, "buttons/decoration/bar.png"),cxt.getVertexBufferObjectManager () )
		{
			// Registers the sharing buttons; Wallpaper only while it is on the bar, which it is not
			// at first. The bar is attached only by Okay, after the rating dialog.
			@Override
			public void onAttached() {
				registerTouchArea(Eat);
				registerTouchArea(Restart);
				registerTouchArea(Share);
				if(Wallpaper.hasParent())
				registerTouchArea(Wallpaper);
				registerTouchArea(RateUs);
				registerTouchArea(NextShare);
				registerTouchArea(PrevShare);
				super.onAttached();
			}
			
			@Override
			public void onDetached() {
				// left empty on purpose: super.onDetached() is not called
			}
		};
		
		// Toggles the sharing bar between two pages: Eat and Share, or Wallpaper, each with the
		// arrows, RateUs and Restart. Only Eat, Share and Wallpaper change registration, since the
		// other buttons stay on both pages.
		NextShare=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/next.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("NextShare", true);
					setCurrentTileIndex(0);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					
					// Eat being attached means the first page is on screen.
					if(Eat.hasParent())
					{
						SharingBar.detachChildren();
						SharingBar.attachChild(Wallpaper);
						SharingBar.attachChild(PrevShare);
						SharingBar.attachChild(NextShare);
						SharingBar.attachChild(RateUs);
						SharingBar.attachChild(Restart);
						unregisterTouchArea(Eat);
						unregisterTouchArea(Share);
						registerTouchArea(Wallpaper);
					}
					else if(Wallpaper.hasParent())
					{
						SharingBar.detachChildren();
						SharingBar.attachChild(Eat);
						SharingBar.attachChild(Share);
						SharingBar.attachChild(PrevShare);
						SharingBar.attachChild(NextShare);
						SharingBar.attachChild(RateUs);
						SharingBar.attachChild(Restart);
						registerTouchArea(Eat);
						registerTouchArea(Share);
						unregisterTouchArea(Wallpaper);
					}
					
				}
				return true;
			}
			
		};

		// Same toggle as NextShare: with only two pages, forward and back lead to the same page.
		PrevShare=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(128, 64, 2, 1, "buttons/decoration/prev.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					setCurrentTileIndex(0);
					FlurryAgent.logEvent("PrevShare", true);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					
					if(Eat.hasParent())
					{
						SharingBar.detachChildren();
						SharingBar.attachChild(Wallpaper);
						SharingBar.attachChild(PrevShare);
						SharingBar.attachChild(NextShare);
						SharingBar.attachChild(RateUs);
						SharingBar.attachChild(Restart);
						unregisterTouchArea(Eat);
						unregisterTouchArea(Share);
						registerTouchArea(Wallpaper);
					}
					else if(Wallpaper.hasParent())
					{
						SharingBar.detachChildren();
						SharingBar.attachChild(Eat);
						SharingBar.attachChild(Share);
						SharingBar.attachChild(PrevShare);
						SharingBar.attachChild(NextShare);
						SharingBar.attachChild(RateUs);
						SharingBar.attachChild(Restart);
						registerTouchArea(Eat);
						registerTouchArea(Share);
						unregisterTouchArea(Wallpaper);
					}
					
				}
				return true;
			}
			
		};
		
		// On release, starts the two-shot eating capture. It stores the current file number as
		// Settings.EatingBg and writes the first shot to FilePathTemp plus the rebuilt fileName.
		Eat=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(180, 94, 2, 1, "buttons/decoration/eat.png"),cxt.getVertexBufferObjectManager ())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Eat", true);
					setCurrentTileIndex(0);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					// The local x below shadows the field x.
					setCurrentTileIndex(0);
					Integer x=Prefs.getFileName();
					Settings.EatingBg=x.toString()+".png";
					fileName="CelebrityIceCream"+x.toString()+".png";
					TakeScreenShotForEating(FilePathTemp+fileName,"Please Wait...");
					
					// Unregistering itself keeps another tap from starting a second capture while
					// this one is pending.
					unregisterTouchArea(this);
				}
				return true;
				
			}
		};
		
		// On release, asks the activity to show its exit dialog.
		Restart=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(256, 64, 2, 1, "buttons/decoration/restart.png"),cxt.getVertexBufferObjectManager ())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Restart", true);
					setCurrentTileIndex(0);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					cxt.myHandler.sendEmptyMessage(DecorationActivity.showExitDialogId);
				}
				return true;
			}
		};

		// On release, captures the screen to the current file and, in TakeScreenShot's callback,
		// sets the decoded image as the device wallpaper.
		Wallpaper=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(180, 94, 2, 1, "buttons/decoration/wallpaper.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					
					FlurryAgent.logEvent("Wallpaper");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					setCurrentTileIndex(0);
					TakeScreenShot(FilePathTemp+fileName, "Please wait for a while.",true);
				}
				return true;
			}	
		};

		// On release, opens this app's store page through a market: URI built from the package
		// name.
		RateUs=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(256, 64, 2, 1, "buttons/decoration/rateus.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("RateUsShare");
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					setCurrentTileIndex(0);
					String url = "market://details?id="+DecorationScene.this.cxt.getPackageName();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					try {
						DecorationScene.this.cxt.startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No store app on this device: nothing opens.
					}
				}
				return true;
			}
		};

		// On release, captures the screen to the current file through TakeScreenShot with
		// isWallpaper false.
		Share=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(180, 94, 2, 1, "buttons/decoration/share.png"),cxt.getVertexBufferObjectManager ())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("Share");
					setCurrentTileIndex(0);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					
					// The capture's callback offers the file for sharing once it is written.
					TakeScreenShot(FilePathTemp+fileName,"Please wait.",false);
				}
				return true;
			}
		};

		
		// Dialog that shows the coins won. Okay and GoldCoinText are its children, placed relative
		// to it, and getRating slides it in.
		RatingDialog=new Sprite(getX(450), getY(15), get_sprite(540, 390, "dialogs/rating.png"),cxt.getVertexBufferObjectManager())
		{
			// Showing the dialog also asks for an interstitial (showCB) and takes away the done
			// button, so decoration cannot be finished twice.
			@Override
			public void onAttached() {
				registerTouchArea(Okay);
				cxt.myHandler.sendEmptyMessage(DecorationActivity.showCB);
				
				DoneButton.detachSelf();
				unregisterTouchArea(DoneButton);
				super.onAttached();
			}
			
			@Override
			public void onDetached() {
				// Okay is touchable only while the dialog is attached.
				unregisterTouchArea(Okay);
				super.onDetached();
			}
		};

		// On release, removes the rating dialog and attaches the sharing bar, whose onAttached
		// registers its buttons.
		Okay=new AnimatedSprite(getX(450), getY(10), get_animatd_sprite(256, 64, 2, 1, "buttons/decoration/ok.png"),cxt.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					FlurryAgent.logEvent("OkayRating", true);
					if(Settings.SoundsEnable)
					{
						cxt.ClickSound.play();
					}
					setCurrentTileIndex(0);
					RatingDialog.detachSelf();
					DecorationScene.this.attachChild(SharingBar);
				}
				return true;
			}
		};

		
		
		// Toggles background music and saves the choice through Prefs.setMusic. Tile 1 means off
		// and tile 0 means on, matching the start tile chosen after loadres. Turning music on sets
		// looping before play.
		Music=new AnimatedSprite(getX(450), getY(15), get_animatd_sprite(256, 128, 2, 1, "buttons/music.png"),cxt.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					if(Settings.MusicEnable)
					{
						Prefs.setMusic(false);
						cxt.bgMusic.pause();
						setCurrentTileIndex(1);
					}
					else
					{
						Prefs.setMusic(true);
						cxt.bgMusic.setLooping(true);
						cxt.bgMusic.play();
						setCurrentTileIndex(0);
					}
					
				}
				return true;
			}
		};
		// On release after a down, detaches and removes the last entry of AllLargeItemList, which
		// is the item added most recently. With an empty list the press only plays the sound and
		// logs.
		Undo=new AnimatedSprite(0, 0,get_animatd_sprite(256, 64, 2, 1, "buttons/decoration/undo.png"),cxt.getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
					UndoCheck=true;
				}
				else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
				{
					if(Settings.SoundsEnable)
					{
						cxt.undoSound.play();
					}
					FlurryAgent.logEvent("UNDO", true);
					
					if(UndoCheck)
					{
						setCurrentTileIndex(0);
						if(AllLargeItemList.size()>0)
						{
							AllLargeItemList.get(AllLargeItemList.size()-1).detachSelf();
							AllLargeItemList.remove(AllLargeItemList.size()-1);
						}
						UndoCheck=false;
					}
				}
				return true;
			}
		};
	
		// Sized to the large glass images; addGlass reloads into this atlas, so every large glass
		// image must fit 250 by 290.
		glassAtlas=new BitmapTextureAtlas(cxt.getTextureManager(), 250, 290, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		glass=new Sprite(0, 0, get_sprite_and_Atlas("decoration/glass/large/1.png",glassAtlas),cxt.getVertexBufferObjectManager());
		glass.setTag(1);// the tag holds the number of the glass shown
		
		// The ice cream image is chosen once, here, from Settings.selectedFruitNo.
		iceCream=new Sprite(0, 0, get_sprite(250, 300, "decoration/icecream/"+Settings.selectedFruitNo+".png"),cxt.getVertexBufferObjectManager());
		if(Settings.MusicEnable)
		{
			Music.setCurrentTileIndex(0);
		}
		else
		{
			Music.setCurrentTileIndex(1);
		}
		
		// Sizing needs every sprite to exist, and attaching comes after so items appear already in
		// place.
		setsizepositions();
		addChilds();
	}
	
	/**
	 * Converts every design size and position to camera pixels through getX and getY. Rerunning it
	 * resets all positions, including ones the tab constructors set.
	 */
	public void setsizepositions()
	{
		bg.setSize(cxt.cameraWidth, cxt.cameraHeight);
		table.setSize(getX(540), getY(282));
		Strip.setSize(getX(530), getY(110));
		Next.setSize(getX(64), getY(64));
		NextCat.setSize(getX(64), getY(64));
		Prev.setSize(getX(64), getY(64));
		PrevCat.setSize(getX(64), getY(64));
		PrevShare.setSize(getX(64), getY(64));
		NextShare.setSize(getX(64), getY(64));
		wowyummy.setSize(getX(400), getY(670));
		bgButton.setSize(getX(128), getY(128));
		toppingButton.setSize(getX(128), getY(128));
		glassButton.setSize(getX(128), getY(128));
		biscuitButton.setSize(getX(128), getY(128));
		fruitsButton.setSize(getX(128), getY(128));
		syrupButton.setSize(getX(128), getY(128));
		AdOnsButton.setSize(getX(128), getY(128));
		DoneButton.setSize(getX(128), getY(64));
		glass.setSize(getX(250), getY(290));
		iceCream.setSize(getX(250), getY(300));
		
		table.setPosition(getX(0),getY(678));
		Strip.setPosition(getX(7), getY(110));
		Prev.setPosition(getX(0),getY(30));
		Next.setPosition(getX(480),getY(30));
		PrevCat.setPosition(getX(10),getY(135));
		NextCat.setPosition(getX(450),getY(135));
		// Tabs on different pages share three x slots, 80, 210 and 340, since only one page is
		// attached at a time.
		glassButton.setPosition(getX(80),getY(0));
		syrupButton.setPosition(getX(210),getY(0));
		fruitsButton.setPosition(getX(340),getY(0));
		biscuitButton.setPosition(getX(80),getY(0));
		toppingButton.setPosition(getX(210),getY(0));
		AdOnsButton.setPosition(getX(340),getY(0));
		bgButton.setPosition(getX(80),getY(0));
		DoneButton.setPosition(getX(370), getY(750));
		wowyummy.setPosition(getX(100), getY(150));
		
		// Thumbnails take one of four slots by index mod 4, at x 50, 150, 250 and 350 inside
		// Strip. Because each window starts on a multiple of four, a page fills left to right;
		// glass index 6 lands at x 250.
		for (int i = 0; i < BackgroundTabs.size(); i++) {
			if(i%4==0)
			{
				BackgroundTabs.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				BackgroundTabs.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				BackgroundTabs.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				BackgroundTabs.get(i).setPosition(getX(350), getY(20));
			}
			BackgroundTabs.get(i).setSize(getX(90), getY(70));
		}
		for (int i = 0; i < myGlass.size(); i++) {
			if(i%4==0)
			{
				myGlass.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				myGlass.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				myGlass.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				myGlass.get(i).setPosition(getX(350), getY(20));
			}
			myGlass.get(i).setSize(getX(90), getY(70));
		}
		for (int i = 0; i < mySyrups.size(); i++) {
			if(i%4==0)
			{
				mySyrups.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				mySyrups.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				mySyrups.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				mySyrups.get(i).setPosition(getX(350), getY(20));
			}
			mySyrups.get(i).setSize(getX(90), getY(70));
		}
		for (int i = 0; i < myBiscuit.size(); i++) {
			if(i%4==0)
			{
				myBiscuit.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				myBiscuit.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				myBiscuit.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				myBiscuit.get(i).setPosition(getX(350), getY(20));
			}
			myBiscuit.get(i).setSize(getX(90), getY(70));
		}
		for (int i = 0; i < myFruits.size(); i++) {
			if(i%4==0)
			{
				myFruits.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				myFruits.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				myFruits.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				myFruits.get(i).setPosition(getX(350), getY(20));
			}
			myFruits.get(i).setSize(getX(90), getY(70));
		}
		
		for (int i = 0; i < myToppings.size(); i++) {
			if(i%4==0)
			{
				myToppings.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				myToppings.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				myToppings.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				myToppings.get(i).setPosition(getX(350), getY(20));
			}
			myToppings.get(i).setSize(getX(90), getY(70));
		}

		for (int i = 0; i < myAdOns.size(); i++) {
			if(i%4==0)
			{
				myAdOns.get(i).setPosition(getX(50), getY(20));
			}
			else if(i%4==1)
			{
				myAdOns.get(i).setPosition(getX(150), getY(20));
			}
			else if(i%4==2)
			{
				myAdOns.get(i).setPosition(getX(250), getY(20));
			}
			else if(i%4==3)
			{
				myAdOns.get(i).setPosition(getX(350), getY(20));
			}
			myAdOns.get(i).setSize(getX(90), getY(70));
		}
		
		SharingBar.setSize(getX(530), getY(110));
		SharingBar.setPosition(getX(15), getY(70));
		// Sharing buttons are placed relative to SharingBar. Wallpaper at 75 and Eat at 105 never
		// show together.
		Eat.setSize(getX(90), getY(90));
		Restart.setSize(getX(128), getY(64));
		Share.setSize(getX(90), getY(90));
		Wallpaper.setSize(getX(90), getY(90));
		RateUs.setSize(getX(128), getY(64));
		Eat.setPosition(getX(105), getY(15));
		Share.setPosition(getX(290), getY(15));
		Wallpaper.setPosition(getX(75), getY(15));
		// RateUs and Restart sit at design y 680 inside a bar placed at y 70, so they appear near
		// the bottom of the screen.
		RateUs.setPosition(getX(20), getY(680));
		Restart.setPosition(getX(370), getY(680));
		PrevShare.setPosition(getX(5), getY(20));
		NextShare.setPosition(getX(450), getY(20));
		
		RatingDialog.setSize(getX(540), getY(390));
		// The dialog starts off screen at getX(-400); getRating later moves it with raw pixel
		// values that getX does not scale.
		RatingDialog.setPosition(getX(-400), getY(250));
		Okay.setSize(getX(128), getY(64));
		Okay.setPosition(getX(170), getY(370));
		
		// 50 stays only until getRating writes the real reward.
		GoldCoinText.setText("50");
		GoldCoinText.setPosition(getX(210), getY(285));
		
		Music.setSize(getX(158), getY(94));
		Music.setPosition(getX(20), getY(750));
		
		glass.setPosition(getX(150), getY(575));
		iceCream.setPosition(getX(145), getY(345));
		
		Undo.setSize(getX(128), getY(64));
		// Undo shares Music's spot at design 20,750. Music is attached only in getRating, after
		// Undo has been removed, and is moved to x 195 then.
		Undo.setPosition(getX(20), getY(750));

	}

	/**
	 * Attach order sets draw order: background and table, glass and ice cream, added items,
	 * thumbnail strip, tabs, navigation and Done, the hidden wow sprite, then Undo and the two
	 * capture entities last.
	 */
	public void addChilds()
	{
		attachChild(bgLayer);
		attachChild(glassLayer);
		glassLayer.attachChild(glass);
		glassLayer.attachChild(iceCream);
		attachChild(MainItemLayer);
		attachChild(Strip);
		Strip.attachChild(ItemLayer);
		attachChild(ButtonLayer);
		// First tab page with glass, syrups and fruits, matching CurrentButton's start value of 0.
		for(int i=0;i<3;i++)
		{
			ButtonLayer.attachChild(Buttons.get(i));
			registerTouchArea(Buttons.get(i));
		}
		bgLayer.attachChild(bg);
		bgLayer.attachChild(table);
		attachChild(Next);
		attachChild(Prev);
		attachChild(NextCat);
		attachChild(PrevCat);
		attachChild(DoneButton);
		registerTouchArea(DoneButton);
		attachChild(wowyummy);
		wowyummy.setVisible(false);
		// Glass is the category shown at start, so its tab gets tile 1 to keep NextCat and PrevCat
		// paging myGlass.
		for(int i=0;i<=3;i++)
		{
			ItemLayer.attachChild(myGlass.get(i));
		}
		glassButton.setCurrentTileIndex(1);
		registerTouchArea(Next);
		registerTouchArea(NextCat);
		registerTouchArea(Prev);
		registerTouchArea(PrevCat);

		// The bar is filled with its first page here but reaches the scene only when Okay is
		// pressed.
		SharingBar.attachChild(Eat);
		SharingBar.attachChild(Share);
		SharingBar.attachChild(RateUs);
		SharingBar.attachChild(Restart);
		SharingBar.attachChild(PrevShare);
		SharingBar.attachChild(NextShare);

		RatingDialog.attachChild(Okay);
		RatingDialog.attachChild(GoldCoinText);
		
		attachChild(Undo);
		registerTouchArea(Undo);
		// The capture entities are attached after every other child, so they draw last and capture
		// the whole frame.
		attachChild(scr);
		attachChild(scr2);
	}
	
	
	/**
	 * Added items in insertion order: the last entry is on top, Undo removes it first, and the
	 * drag hit test checks it first.
	 */
	ArrayList<AddedItems> AllLargeItemList;
	
	
	/**
	 * Loads an asset into a caller-owned atlas, for images that are later swapped in place, and
	 * tracks that atlas in myTextures.
	 */
	TextureRegion get_sprite_and_Atlas(String asset_name,BitmapTextureAtlas atlas)
	{
		myTextures.add(atlas);
		cxt.getTextureManager().loadTexture(atlas);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas,cxt, asset_name, 0, 0);
	}
	
	/**
	 * Makes a dedicated atlas of the given size, records it in myTextures, loads it and returns
	 * the region at 0,0. The width and height must cover the image file.
	 */
	public TextureRegion get_sprite(int width,int height,String AssetName)
	{
		BitmapTextureAtlas tempAtlas=new BitmapTextureAtlas(cxt.getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(tempAtlas);
		cxt.myEngine.getTextureManager().loadTexture(tempAtlas);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(tempAtlas,cxt, AssetName, 0, 0);
	}
	
	/**
	 * Tiled form of get_sprite; 128 by 64 split 2 by 1 gives two 64 by 64 tiles, with tile 0 as
	 * the normal button and tile 1 as the pressed one.
	 */
	public TiledTextureRegion get_animatd_sprite(int width,int height,int cols,int rows,String AssetName)
	{
		BitmapTextureAtlas tempAtlas=new BitmapTextureAtlas(cxt.getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(tempAtlas);
		cxt.myEngine.getTextureManager().loadTexture(tempAtlas);
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tempAtlas,cxt, AssetName, 0, 0, cols, rows);
	}
	
	
	
	/**
	 * Maps an x on the 540-wide design grid to camera pixels by percentage; with a 720-wide
	 * camera, getX(270) gives 50 percent, so 360.
	 */
	public float getX(float value)
	{
		x=(value/540)*100;
		return x/100*cxt.cameraWidth;
	}

	/**
	 * Same mapping for y on a 960-tall grid; with a 1280-tall camera, getY(480) gives 640.
	 */
	public float getY(float value)
	{
		y=(value/960)*100;
		return y/100*cxt.cameraHeight;
	}
	
	
	public void addAdOns(int name)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}

		// Each add method plays its sound before checking the unlock. A locked item still sounds,
		// then asks for the Store and adds nothing.
		if(!Prefs.getAdOns(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Add-ons above 5 are a single non-eatable image placed 30 design units below the ice
			// cream top, at a random x over the glass.
			if(name>5)
			{
				tempSprite=new AddedItems(cxt.cameraWidth/2, cxt.cameraHeight/2, get_sprite(200, 200, "decoration/adons/adonslarge/"+name+".png"),false,this);
				addItemsToAllItemsList(getX(200), getY(200), getRandomXPositionsForItems(),iceCream.getY()+getY(30),false);
			}
			else if(name<6)
			{
				tempSprite=new AddedItems(cxt.cameraWidth/2, cxt.cameraHeight/2,get_sprite(200, 200, "decoration/adons/adonslarge/1.png"),false,this);
				tempSprite.attachChild(new AddedItems(0, 0,get_sprite(200, 200, "decoration/adons/adonslarge/eatable/"+name+".png"),true,this));
				((Sprite)tempSprite.getChildByIndex(0)).setSize(getX(200), getY(200));
				// The child's vertical offset depends on the number: 1 and 2 go up 3 design units,
				// 3 and 4 go up 8, and 5 is not shifted.
				if(name<3)
				{
					((Sprite)tempSprite.getChildByIndex(0)).setPosition(getX(5), getY(-3));
				}else if(name<5)
				{
					((Sprite)tempSprite.getChildByIndex(0)).setPosition(getX(5), getY(-8));
				}else
				{
					((Sprite)tempSprite.getChildByIndex(0)).setPosition(getX(5), getY(0));
				}
				addItemsToAllItemsList(getX(200), getY(200), getRandomXPositionsForItems(),iceCream.getY()+getY(60),false);
			}
			// The flag counts toward DoneButton's check and is set only when an add-on is actually
			// added.
			Settings.has_adons=true;
		}
	}

	public void addSyrups(int name)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}
		if(!Prefs.getSyrups(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// A syrup is eatable and sized like the ice cream, at 250 by 300, and is placed at a
			// fixed offset from it rather than at a random x.
			tempSprite=new AddedItems(cxt.cameraWidth/2,cxt.cameraHeight/2, get_sprite(250, 300, "decoration/syrups/large/"+name+".png"),true,this);
			addItemsToAllItemsList(getX(250), getY(300), iceCream.getX()+getX(25),iceCream.getY()+getY(30),false);
			Settings.has_syrups=true;
		}
	}
	
	public void addBg(int number)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}

		if(!Prefs.getThemes(number))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Clearing the sources and loading the new file into the same atlas changes what bg
			// shows. No item is added, so Undo and the category flags are not affected.
			bgAtlas.clearTextureAtlasSources();
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas,cxt, "decoration/bgs/largebg/"+number+".png", 0, 0);
		}
	}
	
	public void addToppings(int name)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}
		if(!Prefs.getToppings(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Toppings are eatable 200 by 200 items dropped at a random x over the glass, 30
			// design units below the ice cream top.
			tempSprite=new AddedItems(cxt.cameraWidth/2, cxt.cameraHeight/2,get_sprite(200, 200, "decoration/toppings/large/"+name+".png"),true,this);

			addItemsToAllItemsList(getX(200), getY(200), getRandomXPositionsForItems(),iceCream.getY()+getY(30),false);
			Settings.has_toppings=true;
		}
	}

	public void addFruits(int name)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}
		if(!Prefs.getFruits(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Fruits are placed like toppings and are likewise eatable.
			tempSprite=new AddedItems(cxt.cameraWidth/2, cxt.cameraHeight/2,get_sprite(200, 200, "decoration/fruits/large/"+name+".png"),true,this);
			addItemsToAllItemsList(getX(200), getY(200), getRandomXPositionsForItems(),iceCream.getY()+getY(30),false);
			Settings.has_fruits=true;
		}
	}

	public void addGlass(int name)
	{
		// selectedGlassNo is set before the unlock check, so it changes even when the glass is
		// locked and the Store is asked for.
		Settings.selectedGlassNo=name;
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}
		if(!Prefs.getGlass(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Reloads glassAtlas so the existing glass sprite shows the chosen image; the tag then
			// records which glass is shown, for the eating capture.
			glassAtlas.clearTextureAtlasSources();
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(glassAtlas,cxt, "decoration/glass/large/"+name+".png", 0, 0);
			glass.setTag(name);
			Log.i("Dana", "Tag "+glass.getTag()+" Name "+name);
		}
	}
	
	public void addBiscuits(int name)
	{
		if(Settings.SoundsEnable)
		{
			cxt.toppingSound.play();
		}
		if(!Prefs.getBiscuit(name))
		{
			cxt.myHandler.sendEmptyMessage(DecorationActivity.showStoreActivityId);
		}
		else
		{
			// Biscuits are placed like toppings and are likewise eatable.
			tempSprite=new AddedItems(cxt.cameraWidth/2, cxt.cameraHeight/2,get_sprite(200, 200, "decoration/biscuits/large/"+name+".png"),true,this);
			addItemsToAllItemsList(getX(200), getY(200), getRandomXPositionsForItems(),iceCream.getY()+getY(30),false);
			Settings.has_biscuits=true;
		}
	}
	
	AddedItems tempSprite;
	/**
	 * Requires tempSprite to be set first by an add method. It sizes and places the sprite, sets
	 * its drag lock, appends it to AllLargeItemList, attaches it to MainItemLayer and clears
	 * tempSprite, so each prepared sprite is added once.
	 */
	public void addItemsToAllItemsList(float width,float height ,float pX,float pY,boolean posLocked)
	{
		tempSprite.setSize(width, height);
		tempSprite.setX(pX);
		tempSprite.setY(pY);
		tempSprite.isPositionsLocked=posLocked;
		AllLargeItemList.add(tempSprite);
		MainItemLayer.attachChild(AllLargeItemList.get(AllLargeItemList.size()-1));
		tempSprite=null;
	}
	
	
	/**
	 * Ends editing. It awards and shows a random coin amount, plays the wow and rating-dialog
	 * animations, locks every added item, and removes Undo, the tabs, the navigation arrows and
	 * the thumbnail strip. It then places and registers the music toggle and sets DontMoveItems.
	 */
	public void getRating()
	{
		// The reward is picked uniformly from these 26 values, which range from 15 to 49.
		int[] GcRandom={15,17,20,22,28,25,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49};
		Random random=new Random();
		int x=GcRandom[random.nextInt(GcRandom.length)];
		
		GoldCoinText.setText(x+"");
		Prefs.setCoins(x);
		
		
	wowyummy.setVisible(true);
	// The wow sprite slides from x -100 to 80 over 0.6 s, in raw pixels. When it finishes, the
	// dialog is attached and animated.
	wowyummy.registerEntityModifier(new MoveXModifier(0.6f, -100, 80, new IEntityModifier.IEntityModifierListener() {
		
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			attachChild(RatingDialog);
			// The dialog moves -900 to -500 in 1.2 s, then -500 to -300 in 0.8 s and -300 to 10 in
			// 1.2 s, which is 3.2 s in all.
			RatingDialog.registerEntityModifier(new MoveXModifier(1.2f, -900, -500, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					RatingDialog.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.8f, -500, -300), new MoveXModifier(1.2f, -300, 10)));
					// The wow sprite leaves by moving from 150 to 540 over 1 s and is hidden when
					// done.
					wowyummy.registerEntityModifier(new MoveXModifier(1f, 150, 540, new IEntityModifier.IEntityModifierListener() {
						
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									wowyummy.setVisible(false);
								}
							})); 
				}
			}));
		}
	}));
	
	if(Settings.SoundsEnable)
	{
		cxt.ratingSound.play();
	}

	// Locked items are skipped by the hit test in onSceneTouchEvent, so nothing can be dragged
	// after the rating.
	for (int i = 0; i < AllLargeItemList.size(); i++) {
		AllLargeItemList.get(i).isPositionsLocked=true;
	}
	
	// Each editing control is unregistered, then detached; the tabs would also unregister
	// themselves on detach through myButtons.
	unregisterTouchArea(Undo);
	unregisterTouchArea(bgButton);
	unregisterTouchArea(toppingButton);
	unregisterTouchArea(glassButton);
	unregisterTouchArea(biscuitButton);
	unregisterTouchArea(syrupButton);
	unregisterTouchArea(AdOnsButton);
	unregisterTouchArea(fruitsButton);
	unregisterTouchArea(NextCat);
	unregisterTouchArea(PrevCat);
	unregisterTouchArea(Next);
	unregisterTouchArea(Prev);
	
	Undo.detachSelf();
	bgButton.detachSelf();
	toppingButton.detachSelf();
	glassButton.detachSelf();
	biscuitButton.detachSelf();
	syrupButton.detachSelf();
	AdOnsButton.detachSelf();
	fruitsButton.detachSelf();
	NextCat.detachSelf();
	PrevCat.detachSelf();
	Next.detachSelf();
	Prev.detachSelf();
	
	// Removing Strip also takes ItemLayer and its thumbnails off screen.
	ItemLayer.detachChildren();
	Strip.detachChildren();
	Strip.detachSelf();
	// The music toggle stands between the sharing bar's Rate us and Restart, which cover Undo's place.
	Music.setPosition(getX(195), getY(750));
	attachChild(Music);
	registerTouchArea(Music);

	DontMoveItems=true;
	}

	/**
	 * Hides the sharing bar and music toggle so they stay out of the image, then captures the full
	 * camera area to FileName. The callback either decodes the file and sets it as wallpaper or
	 * passes it to OpenSharing; success and failure both restore the hidden controls.
	 */
	public void TakeScreenShot(String FileName,String msg,boolean isWallpaper)
	{
		SharingBar.setVisible(false);
		Music.setVisible(false);
		scr.capture((int)cxt.cameraWidth, (int)cxt.cameraHeight, FileName, new ScreenCapture.IScreenCaptureCallback() {
			
			@Override
			public void onScreenCaptured(final String pFilePath) {
				// fileName is rebuilt from Prefs, so a later capture uses the current number.
				fileName="CelebrityIceCream"+Prefs.getFileName()+".png";
				cxt.MakeToast(msg);
				if(isWallpaper)
				{
					try {
						cxt.getApplicationContext().setWallpaper(BitmapFactory.decodeFile(FileName));
						cxt.MakeToast("Wallpaper has been set.");
					} catch (IOException e) {
						e.printStackTrace();
						cxt.MakeToast("Unable to process this time. Please try again later.");
					}
				}
				else
				{
					// Not for the wallpaper, so for sharing: the file now exists.
					cxt.OpenSharing(FileName);
				}
				SharingBar.setVisible(true);
				Music.setVisible(true);
			}
			
			@Override
			public void onScreenCaptureFailed(final String pFilePath, final Exception pException) {
				cxt.MakeToast("Unable to process this time. Please try again later.");
				Log("Error", " "+pException);
				SharingBar.setVisible(true);
				Music.setVisible(true);
			}
		});
	}
	
	/**
	 * First of the two eating captures: it records the decorated scene, then hides the glass for
	 * numbers below 4, the ice cream and the eatable parts. It arms onManagedUpdate to take the
	 * second shot. On success the bar and music stay hidden until the activity closes.
	 */
	public void TakeScreenShotForEating(String FileName,String msg)
	{
		SharingBar.setVisible(false);
		Music.setVisible(false);
		cxt.MakeToast(msg);
		scr.capture((int)cxt.cameraWidth, (int)cxt.cameraHeight, FileName, new ScreenCapture.IScreenCaptureCallback() {
			
			@Override
			public void onScreenCaptured(final String pFilePath) {
				
				// The second shot's file name is built from the number read here, and
				// Settings.MainBg records it.
				Integer x=Prefs.getFileName();
				Settings.MainBg=x.toString()+".png";
				fileName="CelebrityIceCream"+x.toString()+".png";
				// Glasses numbered 1 to 3 are hidden for the second shot; higher numbers stay
				// visible.
				if(glass.getTag()<4)
				{
					glass.setVisible(false);
				}
				iceCream.setVisible(false);
				// Eatable items are hidden whole; a non-eatable item hides only its first child,
				// so an add-on 1 to 5 keeps its base but loses its eatable image.
				for (int i = 0; i < AllLargeItemList.size(); i++) {
					if(AllLargeItemList.get(i).isEatable)
					{
						AllLargeItemList.get(i).setVisible(false);
					}else
					{
						if(AllLargeItemList.get(i).getChildCount()>0)
						{
							AllLargeItemList.get(i).getChildByIndex(0).setVisible(false);
						}
					}
				}
				// miliLong is stamped now, so the one-second wait counts from the end of the first
				// capture.
				CheckSecondShot=true;
				miliLong=System.currentTimeMillis();
			}
			
			@Override
			public void onScreenCaptureFailed(final String pFilePath, final Exception pException) {
				cxt.MakeToast("Unable to process this time. Please try again later.");
				Log("Error", " "+pException);
				SharingBar.setVisible(true);
				Music.setVisible(true);
			}
		});
	}
	
	/**
	 * Second eating capture through scr2, of the scene with the eatable parts hidden. On success
	 * it closes this activity and starts Eating; only a failure restores the bar and music toggle.
	 */
	public void TakeScreenShotForEating2(String FileName,String msg)
	{
		SharingBar.setVisible(false);
		Music.setVisible(false);
		cxt.MakeToast(msg);
		scr2.capture((int)cxt.cameraWidth, (int)cxt.cameraHeight, FileName, new ScreenCapture.IScreenCaptureCallback() {
			
			@Override
			public void onScreenCaptured(final String pFilePath) {
				
				fileName="CelebrityIceCream"+Prefs.getFileName()+".png";
				cxt.finish();
				cxt.startActivity(new Intent(cxt,Eating.class));
			}
			
			@Override
			public void onScreenCaptureFailed(final String pFilePath, final Exception pException) {
				cxt.MakeToast("Unable to process this time. Please try again later.");
				Log("Error", " "+pException);
				SharingBar.setVisible(true);
				Music.setVisible(true);
			}
		});
	}
	
	
	Entity TempToping;
	
	
	/**
	 * Drags added items. A down picks the topmost unlocked item under the finger, each move
	 * centres that item on the finger, and an up releases it. The event is always passed to super,
	 * so buttons still get their touches.
	 */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {

		if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
		{
			synchronized (AllLargeItemList) {
				// Scanning from the end checks the topmost item first. A locked item does not stop
				// the scan, so an unlocked item beneath it can still be picked.
				for(int i=AllLargeItemList.size()-1;i>=0;i--)
				{
					// Bounds are strict: an item at 100,400 sized 200 by 200 is hit by a touch at
					// 150,450 but not at exactly x 100.
					if(pSceneTouchEvent.getX()>AllLargeItemList.get(i).getX() && pSceneTouchEvent.getX()<(AllLargeItemList.get(i).getX()+AllLargeItemList.get(i).getWidthScaled()) && pSceneTouchEvent.getY()>AllLargeItemList.get(i).getY() && pSceneTouchEvent.getY()<(AllLargeItemList.get(i).getY()+AllLargeItemList.get(i).getHeightScaled()))
					{
						if(!AllLargeItemList.get(i).isPositionsLocked)
						{
							Log.i("temp","touched ");
							TempToping=AllLargeItemList.get(i);
							break;
						}
					}
				}
			}
		}
		else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_MOVE)
		{
			if(TempToping!=null)
			{
				// The item is centred under the finger; a 200-wide item moved to touch x 300 gets
				// x 200.
				TempToping.setPosition((pSceneTouchEvent.getX()-((Sprite)TempToping).getWidthScaled()/2), (pSceneTouchEvent.getY()-((Sprite)TempToping).getHeightScaled()/2));
			}
		}
		else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
		{
			TempToping=null;
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
		
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if(CheckSecondShot)
		{
			if(System.currentTimeMillis()-miliLong>=1000)
			{
				TakeScreenShotForEating2(FilePathTemp+fileName,"Please Wait...");
				CheckSecondShot=false;
				Log("Yes", "Called");
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Returns a random integer x from the glass's left edge plus getX(10) up to, but not
	 * including, its right edge minus getX(40). With a 540-wide camera, the glass spans 150 to
	 * 400, so the call is nextInt(200) plus 160, giving 160 to 359. The glass must be wider than
	 * getX(50) for nextInt to get a positive bound.
	 */
	public float getRandomXPositionsForItems()
	{
		Random ran=new Random();
		return ran.nextInt((int)((glass.getX()+glass.getWidthScaled()-getX(40)))-(int)((glass.getX()+getX(10)))) + (int)((glass.getX()+ getX(10)));
	}
	
	/**
	 * For each category whose unlock flag is set, either alone or through unlock-all, removes
	 * every child entity of each thumbnail in that category. Other categories keep their children.
	 */
	public void checkForLocksOnImages()
	{
		if(Prefs.getunlockAll() || Prefs.getunlockAllThemes())
		{
			for (int i = 0; i < BackgroundTabs.size(); i++) {
				BackgroundTabs.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getunlockAllSyrups())
		{
			for (int i = 0; i < mySyrups.size(); i++) {
				mySyrups.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getUnlockAllBiscuit())
		{
			for (int i = 0; i < myBiscuit.size(); i++) {
				myBiscuit.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getunlockAllFruits())
		{
			for (int i = 0; i < myFruits.size(); i++) {
				myFruits.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getUnlockAllGlass())
		{
			for (int i = 0; i < myGlass.size(); i++) {
				myGlass.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getUnlockAllToppings())
		{
			for (int i = 0; i < myToppings.size(); i++) {
				myToppings.get(i).detachChildren();
			}
		}
		
		if(Prefs.getunlockAll() || Prefs.getUnlockAllAdOns())
		{
			for (int i = 0; i < myAdOns.size(); i++) {
				myAdOns.get(i).detachChildren();
			}
		}
	}

	/**
	 * Category tab sprite. The caller registers it, and it unregisters itself whenever it is
	 * detached.
	 */
	public class myButtons extends AnimatedSprite
	{
		public myButtons(float pX, float pY,
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTiledTextureRegion, DecorationScene.this.cxt.getVertexBufferObjectManager());
		}

		@Override
		public void onAttached() {
			Log("Buttons","Resgitoring");
			super.onAttached();
		}
		
		@Override
		public void onDetached() {
			// Because of this, detaching a tab by detachChildren or detachSelf always leaves it
			// untouchable while it is off screen.
			unregisterTouchArea(this);
			super.onDetached();
		}
	}
}
