// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.ui.activity;

import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends BaseGameActivity {

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		setContentView(getLayoutID());
		RenderSurfaceView view = (RenderSurfaceView) findViewById(getRenderSurfaceViewID());
		view.setEngine(mEngine);
	}
}
