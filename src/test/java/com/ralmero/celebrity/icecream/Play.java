/*
 * Drives the game from a semicolon-separated script in the "play" system property and prints a
 * text snapshot after the launch and after each step. Each step is sent to Host as a wait, a tap,
 * a raw touch or back. Each snapshot covers the top activity, the AndEngine scene and its child
 * dialog scene, the Android views and dialog, and new toasts and outgoing intents. It also covers
 * audio and two log tags. The counters and the plays map persist across prints, so toasts,
 * intents, logs and sounds already reported are not printed again.
 */
package com.ralmero.celebrity.icecream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -B test -Dtest=Play -Dplay="wait 3;show;tap buttons/play". Plays the host's part
 * through Host and prints what a player would see and hear after the launch and after each step.
 * The game's package is instrumented so that its System.currentTimeMillis() reads the clock that
 * game time moves, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralmero.celebrity.icecream")
public class Play {

	/**
	 * Matches the " at (x,y)" part of a shadow bitmap's drawing description and captures both
	 * coordinates, which may be negative or decimal.
	 */
	private static final Pattern AT = Pattern.compile(" at \\((-?[\\d.]+),(-?[\\d.]+)\\)");

	private Host host;
	/**
	 * How many toasts, outgoing intents and log items earlier prints already reported; each print
	 * starts reading from these indexes.
	 */
	private int toasts, outside, logs;
	/**
	 * For each Sound, its play count at the last print; for each MediaPlayer, the shadow start
	 * time last seen.
	 */
	private final Map<Object, Object> plays = new HashMap<>();

	@Test
	public void play() throws Exception {
		host = new Host();
		host.launch();
		print("launch");
		// An empty property splits into one empty step, which the "" case skips without printing.
		for (String step : System.getProperty("play", "").split(";")) {
			// Words are split on runs of whitespace, so "tap 10 20" gives three words and a
			// coordinate tap, while "tap buttons/play" gives two and a tap by image name.
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "":
				continue;
			case "wait":
				host.play(Float.parseFloat(w[1]));
				break;
			case "tap":
				if (w.length == 3) {
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				} else {
					host.tap(w[1]);
				}
				break;
			case "down":
			case "move":
			case "up":
				// 0, 1 and 2 are the MotionEvent codes ACTION_DOWN, ACTION_UP and ACTION_MOVE.
				int action = w[0].equals("down") ? 0 : w[0].equals("up") ? 1 : 2;
				host.touch(action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "back":
				host.back();
				break;
			// Changes nothing, so the snapshot below is printed on its own.
			case "show":
				break;
			default:
				// An unknown word fails the test instead of being skipped.
				throw new IllegalArgumentException("unknown step: " + step);
			}
			print(step.trim());
		}
	}

	private void print(String step) throws Exception {
		StringBuilder out = new StringBuilder("\n== after " + step + "\n");
		Activity top = host.top();
		out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
		Scene scene = host.scene();
		if (scene != null) {
			out.append("scene: ").append(scene.getClass().getSimpleName()).append('\n');
			// Passing the scene's touch areas lets entities mark the sprites that take touches
			// with "*"; positions start at the scene origin.
			entities(out, scene, scene.getTouchAreas(), 0, 0, "  ");
			if (scene.getChildScene() != null) {
				out.append("dialog: ").append(scene.getChildScene().getClass().getSimpleName()).append('\n');
				entities(out, scene.getChildScene(), scene.getChildScene().getTouchAreas(), 0, 0, "  ");
			}
		}
		if (top instanceof Eating) {
			panel(out, ((Eating) top).panel);
		}
		StringBuilder views = new StringBuilder();
		if (top != null) {
			views(views, top.findViewById(android.R.id.content), "  ");
			out.append(views.length() > 0 ? "views:\n" : "").append(views);
		}
		Dialog dialog = host.dialog();
		if (dialog != null) {
			out.append("android dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
			views(out, dialog.findViewById(android.R.id.content), "  ");
		}
		// Only the latest toast's text is printed, even if several were shown since the last
		// print.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		// Chooser intents are unwrapped to the intent they carry, so the printed action and data
		// are those of the target app.
		for (; outside < host.outside.size(); outside++) {
			Intent i = host.outside.get(outside);
			if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
				i = i.getParcelableExtra(Intent.EXTRA_INTENT);
				out.append("chooser for ");
			}
			out.append("intent for another app: ").append(i.getAction()).append(' ')
					.append(i.getData() == null ? "" : i.getData()).append(' ').append(i.getExtras() == null ? "" : i.getExtras()).append('\n');
		}
		if (top != null) {
			audio(out, top);
		}
		if (top instanceof Eating) {
			audio(out, ((Eating) top).panel);
		}
		// The analytics and ad stand-ins only log.
		for (; logs < ShadowLog.getLogs().size(); logs++) {
			ShadowLog.LogItem item = ShadowLog.getLogs().get(logs);
			if (item.tag.equals("FlurryAgent") || item.tag.equals("TenlogixAds")) {
				out.append("log ").append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		System.out.print(out);
	}

	/**
	 * Walks the entity tree depth first, adding each parent's position to its children's. An
	 * invisible child is skipped together with its whole subtree.
	 */
	private void entities(StringBuilder out, IEntity entity, List<?> areas, float x, float y, String indent) {
		for (int i = 0; i < entity.getChildCount(); i++) {
			IEntity child = entity.getChildByIndex(i);
			if (!child.isVisible()) {
				continue;
			}
			float cx = x + child.getX(), cy = y + child.getY();
			if (child instanceof Sprite) {
				Sprite s = (Sprite) child;
				out.append(indent).append(areas.contains(s) ? "* " : "  ").append(Host.image(s));
				if (s instanceof AnimatedSprite) {
					out.append(" tile ").append(((AnimatedSprite) s).getCurrentTileIndex());
				}
				// Scaling is taken to be about the sprite's centre, so the drawn left edge moves
				// in by half the lost width: a sprite 100 wide at x 40, scaled to 50, prints at 65
				// with size 50.
				out.append(String.format(" at %.0f,%.0f size %.0fx%.0f%n", cx + (s.getWidth() - s.getWidthScaled()) / 2,
						cy + (s.getHeight() - s.getHeightScaled()) / 2, s.getWidthScaled(), s.getHeightScaled()));
			} else if (child instanceof Text) {
				out.append(indent).append("  text \"").append(((Text) child).getText()).append(String.format("\" at %.0f,%.0f%n", cx, cy));
			}
			entities(out, child, areas, cx, cy, indent + "  ");
		}
	}

	/**
	 * The views shown over the game, not its drawing surfaces: those with an id of the game's or an
	 * image, with their place in their window and size, `*` when they take clicks; "hidden" when not shown.
	 */
	private void views(StringBuilder out, View view, String indent) {
		// Drawing surfaces and views of zero width or height end the walk there, so none of their
		// children are printed either.
		if (view instanceof RenderSurfaceView || view instanceof SurfaceView || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		String name = Host.name(view);
		Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		// A view with neither an id name nor an image is not printed, and its children keep the
		// same indent.
		if (name != null || image != null) {
			out.append(indent).append(view.isShown() && view.isClickable() ? "* " : "  ").append(name == null ? "view" : name);
			// The image is named only when the shadow knows the resource the drawable was created
			// from.
			if (image != null && shadowOf(image).getCreatedFromResId() > 0) {
				out.append(" image ").append(view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId()));
			}
			float[] b = Host.box(view);
			out.append(view.isShown() ? String.format(" at %.0f,%.0f size %.0fx%.0f%n", b[0], b[1], b[2], b[3]) : " hidden\n");
			indent += "  ";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(out, ((ViewGroup) view).getChildAt(i), indent);
		}
	}

	/** The eating picture: each bite the mask took out of it (centre, size) and the two buttons drawn under it. */
	private void panel(StringBuilder out, Panel panel) throws Exception {
		out.append("panel: the eating picture\n");
		// The mask bitmap is private to Panel and is read by reflection.
		Bitmap mask = (Bitmap) field(panel, "mask");
		// Each line of the result bitmap's shadow description is one drawing into it. Lines that
		// begin with the mask's own description are the bites. Their captured point is the mask's
		// top-left corner, so a 60x60 mask drawn at (100,200) prints as a bite at 130,230.
		for (String draw : shadowOf((Bitmap) field(panel, "result")).getDescription().split("\n")) {
			Matcher at = AT.matcher(draw);
			if (draw.startsWith(shadowOf(mask).getDescription()) && at.find()) {
				out.append(String.format("    bite at %.0f,%.0f size %dx%d%n", Float.parseFloat(at.group(1)) + mask.getWidth() / 2f,
						Float.parseFloat(at.group(2)) + mask.getHeight() / 2f, mask.getWidth(), mask.getHeight()));
			}
		}
		// The two buttons are always printed as clickable, placed by the panel's own getX and
		// getY.
		out.append(String.format("  * rate at %d,%d size %dx%d%n", panel.getX(30), panel.getY(800), panel.Rateus.getWidth(), panel.Rateus.getHeight()));
		out.append(String.format("  * menu at %d,%d size %dx%d%n", panel.getX(370), panel.getY(800), panel.Menu.getWidth(), panel.Menu.getHeight()));
	}

	/**
	 * Looks only at fields declared by the object's runtime class; an inherited field throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Music playing, and sounds played since the last print; a MediaPlayer counts once a start. */
	private void audio(StringBuilder out, Object owner) throws Exception {
		// Only fields declared by the owner's own class are scanned.
		for (Field f : owner.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object value = f.get(owner);
			if (value instanceof Music && ((Music) value).isPlaying()) {
				out.append("music playing: ").append(((Music) value).getAssetPath()).append('\n');
			} else if (value instanceof Sound) {
				Sound sound = (Sound) value;
				// A sound not seen before counts from zero, and the map is updated on every print.
				// If the last print saw 3 plays and now there are 5, "x2" is printed.
				int before = (Integer) plays.getOrDefault(sound, 0);
				if (sound.getPlayCount() > before) {
					out.append("sound: ").append(sound.getAssetPath()).append(" x").append(sound.getPlayCount() - before).append('\n');
				}
				plays.put(sound, sound.getPlayCount());
			} else if (value instanceof MediaPlayer) {
				// The shadow's start time, -1 when stopped, is new at each start.
				ShadowMediaPlayer player = shadowOf((MediaPlayer) value);
				Object start = field(player, "startTime");
				// put returns the start time seen at the last print, so a player is reported once
				// for each new start. A stopped player, with -1, is never reported.
				if ((Long) start >= 0 && !start.equals(plays.put(value, start))) {
					// Strips the package prefix of the resource name, leaving type and entry.
					out.append("sound: ").append(host.app.getResources().getResourceName(player.getSourceResId()).replaceFirst(".*:", "")).append('\n');
				}
			}
		}
	}
}
