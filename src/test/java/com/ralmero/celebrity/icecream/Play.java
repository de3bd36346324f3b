package com.ralmero.celebrity.icecream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -B test -Dtest=Play -Dplay="wait 3;show;tap buttons/play". Plays the host's part
 * through Host and prints what a player would see and hear after the launch and after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	private Host host;
	private int toasts, outside, logs;
	private final Map<Sound, Integer> plays = new HashMap<>();

	@Test
	public void play() throws Exception {
		host = new Host();
		host.launch();
		print("launch");
		for (String step : System.getProperty("play", "").split(";")) {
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
				int action = w[0].equals("down") ? 0 : w[0].equals("up") ? 1 : 2;
				host.touch(action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "back":
				host.back();
				break;
			case "show":
				break;
			default:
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
			entities(out, scene, scene.getTouchAreas(), 0, 0, "  ");
			if (scene.getChildScene() != null) {
				out.append("dialog: ").append(scene.getChildScene().getClass().getSimpleName()).append('\n');
				entities(out, scene.getChildScene(), scene.getChildScene().getTouchAreas(), 0, 0, "  ");
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("android dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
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
		// The analytics and ad stand-ins only log.
		for (; logs < ShadowLog.getLogs().size(); logs++) {
			ShadowLog.LogItem item = ShadowLog.getLogs().get(logs);
			if (item.tag.equals("FlurryAgent") || item.tag.equals("TenlogixAds")) {
				out.append("log ").append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		System.out.print(out);
	}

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
				out.append(String.format(" at %.0f,%.0f size %.0fx%.0f%n", cx + (s.getWidth() - s.getWidthScaled()) / 2,
						cy + (s.getHeight() - s.getHeightScaled()) / 2, s.getWidthScaled(), s.getHeightScaled()));
			} else if (child instanceof Text) {
				out.append(indent).append("  text \"").append(((Text) child).getText()).append(String.format("\" at %.0f,%.0f%n", cx, cy));
			}
			entities(out, child, areas, cx, cy, indent + "  ");
		}
	}

	private void audio(StringBuilder out, Activity top) throws Exception {
		for (Field f : top.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object value = f.get(top);
			if (value instanceof Music && ((Music) value).isPlaying()) {
				out.append("music playing: ").append(((Music) value).getAssetPath()).append('\n');
			} else if (value instanceof Sound) {
				Sound sound = (Sound) value;
				int before = plays.getOrDefault(sound, 0);
				if (sound.getPlayCount() > before) {
					out.append("sound: ").append(sound.getAssetPath()).append(" x").append(sound.getPlayCount() - before).append('\n');
				}
				plays.put(sound, sound.getPlayCount());
			}
		}
	}
}
