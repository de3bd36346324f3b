/*
 * Draws an eating scene on a SurfaceView: a background, then an offscreen bitmap that holds the
 * eating image, then Rate and Menu buttons. Touching and releasing the Rate button opens the store
 * listing, and the Menu button opens a dialog to return to preparation or stay. A release anywhere
 * else erases through a mask from the offscreen image and may play a sound. A ViewThread is
 * created when the surface appears and told to stop when it goes away. Positions are in a 540x960
 * design space scaled to the display size.
 */
package com.ralmero.celebrity.icecream;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {

	private ViewThread mThread;

	/**
	 * Rateus and Menu are scaled to design size; bgr is stretched to the camera size.
	 */
	Bitmap bgr, Rateus, Menu;
	MainExitDialog mainExitDialog;
	private Context contextt;
	/**
	 * Last touch position; it starts at -100, off screen.
	 */
	int X = -100;
	int Y = -100;
	int count = 0;
	Paint paint;
	
	ImageView decorateAgainBtn, notNowBtn;
	/**
	 * Offscreen canvas bound to result, not to the surface.
	 */
	private Canvas canvas;
	private Bitmap mask ,result ;
	private Paint p;
	
	public Panel(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mThread = new ViewThread(this);

		contextt = context;
		// MediaPlayer.create returns null if the resource can't be prepared.
		EatSound = MediaPlayer.create(contextt, R.raw.eat);
		drinkSound = MediaPlayer.create(contextt, R.raw.drinking);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The file must exist, because the scaling call below needs a non-null bitmap.
		bgr = BitmapFactory.decodeFile("/mnt/sdcard/TempCelebrityIceCream/CelebrityIceCream" + Settings.MainBg, options);

		Rateus = BitmapFactory.decodeResource(getResources(), R.drawable.rate);
		// 128x64 design units; on a display 1080 wide, getX(128) gives 256 pixels.
		Rateus = Bitmap.createScaledBitmap(Rateus, getX(128), getY(64), true);

		Menu = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
		Menu = Bitmap.createScaledBitmap(Menu, getX(128), getY(64), true);

		bgr = Bitmap.createScaledBitmap(bgr, (int) Settings.cameraWidth,
				(int) Settings.cameraHeight, true);

		mainExitDialog = new MainExitDialog(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A transparent paint with the SRC_OUT mode.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		paint.setColor(Color.TRANSPARENT);
		paint.setAlpha(00);


		canvas = new Canvas();

			Bitmap mainImage;
			mainImage = BitmapFactory.decodeFile("/mnt/sdcard/TempCelebrityIceCream/CelebrityIceCream" + Settings.EatingBg, options);
			mask = BitmapFactory.decodeResource(
					 getResources(), R.drawable.image2);
			
			// The mask is a fixed 80x80 pixels and is not scaled to the screen.
			mask = Bitmap.createScaledBitmap(mask, 80, 80, true);
			
			// the eating image is drawn into an offscreen bitmap so touches can erase parts of it
			result  = Bitmap.createBitmap((int) Settings.cameraWidth,
						(int) Settings.cameraHeight, Bitmap.Config.ARGB_8888);
			
			canvas.setBitmap(result);
			
			p = new Paint();
			p.setFilterBitmap(false);
			// The eating image is copied unscaled at 0,0 into result, which is camera-sized.
			canvas.drawBitmap(mainImage, 0, 0, p);
			
		
			Toast.makeText(contextt, "Tap On Items To Eat...", Toast.LENGTH_LONG).show();
			
	}

	public void doDraw(Canvas canvas) {

		// Order matters: each bitmap is painted over the one before it, so the buttons end up on
		// top.
		canvas.drawBitmap(bgr, 0, 0, null);

		canvas.drawBitmap(result, 0, 0, null);

		canvas.drawBitmap(Rateus, getX(30), getY(800), null);
		canvas.drawBitmap(Menu, getX(370), getY(800), null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Down and move only record the point; every action happens on ACTION_UP.
			X = (int) ev.getX();
			Y = (int) ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:

			X = (int) ev.getX();
			Y = (int) ev.getY();

			invalidate();

			break;
		case MotionEvent.ACTION_UP:

		
			// The hit tests use strict bounds: the scaled origin plus the scaled bitmap size.
			if (ev.getX() > getX(30) && ev.getX() < getX(30) + Rateus.getWidth()
					&& ev.getY() > getY(800)
					&& ev.getY() < getY(800) + Rateus.getHeight()) {

				FlurryAgent.logEvent("RateUsInEatingScene", true);

				final String appPackageName = contextt.getPackageName();
				// A market URI that opens this app's own listing.
				String url = "market://details?id=" + appPackageName;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					contextt.startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: nothing opens.
				}

			}

			else if (ev.getX() > getX(370) && ev.getX() < getX(370) + Menu.getWidth()
					&& ev.getY() > getY(800)
					&& ev.getY() < getY(800) + Menu.getHeight()) {

				mainExitDialog.show();
			} else {
				
				// erase the part of the eating image under the touch using the mask, under the lock
				// the drawing thread holds while it draws
				synchronized (getHolder()) {
				// DST_IN multiplies each result pixel's alpha by the mask's alpha inside the 80x80
				// square centred on the touch, so transparent parts of the mask clear the image
				// and pixels outside the square stay unchanged.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			    canvas.drawBitmap(mask, ev.getX() - mask.getWidth()/2, ev.getY() - mask.getHeight()/2, p);
			    p.setXfermode(null);
				}

				Log.e("touch", "UP");
				// The sound plays only when sounds are enabled, and a player in a bad state is
				// logged and skipped.
				if (Settings.SoundsEnable) {
					try {
						EatSound.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

				}

			}

			break;
		}
		return true;
	}

	

	/**
	 * Dialog that can't be cancelled, with two buttons stored in the outer fields.
	 */
	public class MainExitDialog extends Dialog implements
			android.view.View.OnClickListener {

		

		public MainExitDialog(Context context) {
			super(context);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.pausedialouge);
			setCancelable(false);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			decorateAgainBtn = findViewById(R.id.again);
			notNowBtn = findViewById(R.id.notNow);
			decorateAgainBtn.setOnClickListener(this);
			notNowBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
			// The context must be an Activity: the activity is finished and the preparation screen
			// started.
			if (v == decorateAgainBtn) {
				dismiss();
				((Activity) contextt).finish();
				contextt.startActivity(new Intent(contextt,
						PreparationActivity.class));
				FlurryAgent.logEvent("MenuButtonInEatingScene", true);

			}
			if (v == notNowBtn)

			{
				// Closes the dialog and leaves the eating scene as it was.
				this.cancel();
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A Thread can't be restarted once it has ended, so a fresh one is made each time the
		// surface is created.
		if (!mThread.isAlive()) {
			mThread = new ViewThread(this);
			mThread.setRunning(true);
			mThread.start();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only signals the thread to stop and does not wait for it to end.
		if (mThread.isAlive())
			// stop the drawing thread
			mThread.setRunning(false);
	}

	public int getX(float x) {
		float x_;
		// Example: 370 is about 68.5%, so on a display 720 wide the result is 493 once truncated
		// to int.
		x_ = (x * 100) / 540;
		return (int) ((x_ / 100) * getScreenWidth());

	}

	private float getScreenWidth() {
		Display display = ((WindowManager) contextt
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width of the default display in pixels, not the view's width.
		return display.getWidth();
	}

	public int getY(float y) {
		float y_;
		y_ = (y * 100) / 960;
		// Scales a 960-high design value to the display height; 800 is about 83.3%.
		return (int) ((y_ / 100) * getScreenHeight());
	}

	private float getScreenHeight() {
		Display display = ((WindowManager) contextt
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}

	MediaPlayer EatSound;
	MediaPlayer drinkSound;
}
