package com.ralmero.celebrity.icecream;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Drawing thread of the eating screen. While running it draws Panel into the canvas of its
 * surface, frame after frame. Panel makes a fresh one each time its surface is created.
 */
public class ViewThread extends Thread {

	private Panel mPanel;
	private SurfaceHolder mHolder;
	private volatile boolean mRun = false;

	public ViewThread(Panel panel) {
		mPanel = panel;
		mHolder = panel.getHolder();
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		while (mRun) {
			Canvas canvas = mHolder.lockCanvas();
			// No canvas is given while the surface is not ready; this frame is skipped.
			if (canvas == null) {
				continue;
			}
			try {
				synchronized (mHolder) {
					mPanel.doDraw(canvas);
				}
			} finally {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
