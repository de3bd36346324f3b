package com.ralmero.celebrity.icecream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android plays it: external storage, media info for MediaPlayer, starting the
 * launcher activity and every activity the game starts, game time in frames, touches and Back.
 * Intents for other apps are kept in outside instead of being started.
 */
public class Host {

	static final long FRAME_MILLIS = 16;

	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> outside = new ArrayList<>();
	/** The game's own activities, in the order they were started. */
	final List<Class<? extends Activity>> started = new ArrayList<>();

	Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Starts the activity that the manifest names as launcher. */
	Activity launch() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return top();
	}

	/** Starts one of the game's activities, as the game does when its flow reaches it. */
	Activity start(Class<? extends Activity> cls) {
		start(new Intent(app, cls));
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets game time pass, frame by frame, following the activities the game starts and ends. */
	void play(float seconds) {
		for (long t = 0; t < seconds * 1000; t += FRAME_MILLIS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
			follow();
		}
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		play(0.1f);
		touch(MotionEvent.ACTION_UP, x, y);
		play(0.1f);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		top().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	Scene scene() {
		Activity top = top();
		return top instanceof BaseGameActivity ? ((BaseGameActivity) top).getEngine().getScene() : null;
	}

	/**
	 * Taps the Android dialog view with that id, or the centre of the shown view over the game with
	 * that id, or of the shown sprite with that image.
	 */
	void tap(String name) {
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = findView(dialog.getWindow().getDecorView(), name);
			if (view != null) {
				view.performClick();
				play(0.1f);
				return;
			}
		}
		View view = top() == null ? null : findView(top().getWindow().getDecorView(), name);
		float[] box = view != null && view.isShown() ? box(view) : box(name);
		if (box == null) {
			throw new IllegalArgumentException("no shown sprite or view " + name);
		}
		tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
	}

	/** The Android dialog shown over the top activity, if any; an ended activity's dialog went with its window. */
	Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog == null ? null : dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && owner == top() && dialog.isShowing() ? dialog : null;
	}

	/** Window box (x, y, w, h) of a view. */
	static float[] box(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0], at[1], view.getWidth(), view.getHeight() };
	}

	/** The view's id name when the id is the game's, or null. */
	static String name(View view) {
		return view.getId() > 0 && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())
				? view.getResources().getResourceEntryName(view.getId()) : null;
	}

	/** Scene box (x, y, w, h) of the shown sprite with that image, the dialog scene searched first. */
	float[] box(String name) {
		Scene scene = scene();
		float[] box = scene == null || scene.getChildScene() == null ? null : find(scene.getChildScene(), name, 0, 0);
		return box == null && scene != null ? find(scene, name, 0, 0) : box;
	}

	private View findView(View view, String name) {
		if (name.equals(name(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findView(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private float[] find(IEntity entity, String name, float x, float y) {
		if (!entity.isVisible()) {
			return null;
		}
		x += entity.getX();
		y += entity.getY();
		for (int i = entity.getChildCount() - 1; i >= 0; i--) {
			float[] box = find(entity.getChildByIndex(i), name, x, y);
			if (box != null) {
				return box;
			}
		}
		if (entity instanceof Sprite && name.equals(image((Sprite) entity))) {
			Sprite s = (Sprite) entity;
			return new float[] { x + (s.getWidth() - s.getWidthScaled()) / 2, y + (s.getHeight() - s.getHeightScaled()) / 2,
					s.getWidthScaled(), s.getHeightScaled() };
		}
		return null;
	}

	/** The sprite's image: its path under gfx/ without .png. */
	static String image(Sprite sprite) {
		String image = sprite.getTextureRegion().getImage();
		return image == null ? "-" : image.replaceFirst("^gfx/", "").replaceFirst("\\.png$", "");
	}

	void back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	private void follow() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			start(next);
		}
		while (!stack.isEmpty() && top().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	private void start(Intent intent) {
		Class<? extends Activity> own = ownActivity(intent);
		if (own == null) {
			outside.add(intent);
			return;
		}
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> current = stack.get(stack.size() - 1);
			current.pause().stop();
			if (current.get().isFinishing()) {
				stack.remove(stack.size() - 1).destroy();
			}
		}
		started.add(own);
		stack.add(Robolectric.buildActivity(own, intent).setup());
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> ownActivity(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
