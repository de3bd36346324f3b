// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.util;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.andengine.entity.Entity;

import android.graphics.Bitmap;

// Captures are served at its next update, so only while it is attached to the scene being updated.
// Nothing is drawn, so the PNG written has the asked size and no picture.
public class ScreenCapture extends Entity {

	public interface IScreenCaptureCallback {

		void onScreenCaptured(String pFilePath);

		void onScreenCaptureFailed(String pFilePath, Exception pException);
	}

	private final ArrayList<Runnable> mCaptures = new ArrayList<Runnable>();

	public void capture(final int pWidth, final int pHeight, final String pFilePath, final IScreenCaptureCallback pCallback) {
		mCaptures.add(() -> save(pWidth, pHeight, pFilePath, pCallback));
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final ArrayList<Runnable> captures = new ArrayList<Runnable>(mCaptures);
		mCaptures.clear();
		for (final Runnable capture : captures)
			capture.run();
	}

	private static void save(final int pWidth, final int pHeight, final String pFilePath, final IScreenCaptureCallback pCallback) {
		try {
			final Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(pFilePath)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			bitmap.recycle();
		} catch (final Exception e) {
			pCallback.onScreenCaptureFailed(pFilePath, e);
			return;
		}
		pCallback.onScreenCaptured(pFilePath);
	}
}
