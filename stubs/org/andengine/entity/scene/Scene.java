// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

// The root of a scene tree: its touch areas, the binding of fingers to areas, and one child scene
// shown over it.
public class Scene extends Entity {

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mBoundTouchAreas = new HashMap<Integer, ITouchArea>();
	private boolean mBindingOnActionDown;
	private boolean mBindingOnActionMove;
	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	// Nothing is drawn, so there is no background to turn off.
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		mBindingOnActionDown = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		mBindingOnActionMove = pEnabled;
	}

	// An area that is already registered stays registered once.
	public void registerTouchArea(final ITouchArea pTouchArea) {
		if (!mTouchAreas.contains(pTouchArea))
			mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final ITouchArea pTouchArea) {
		mTouchAreas.remove(pTouchArea);
	}

	// The registered areas, in registration order.
	public List<ITouchArea> getTouchAreas() {
		return new ArrayList<ITouchArea>(mTouchAreas);
	}

	// The dialog is modal for touch and update as asked; it is not drawn here anyway.
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		clearChildScene();
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
		pChildScene.mParentScene = this;
	}

	public void clearChildScene() {
		if (mChildScene != null)
			mChildScene.mParentScene = null;
		mChildScene = null;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	// Goes back from the child scene.
	public void back() {
		clearChildScene();
	}

	// A shown child scene has this scene as its parent.
	@Override
	public IEntity getParent() {
		return mParentScene != null ? mParentScene : super.getParent();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate)
			super.onManagedUpdate(pSecondsElapsed);
		if (childScene != null && childScene == mChildScene)
			childScene.onUpdate(pSecondsElapsed);
	}

	// The child scene first; then the area bound to this finger, wherever the finger is; then the
	// areas under the finger in registration order, until one returns true.
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (mChildScene != null) {
			final boolean handled = mChildScene.onSceneTouchEvent(pSceneTouchEvent);
			if (handled || mChildSceneModalTouch)
				return handled;
		}
		final int action = pSceneTouchEvent.getAction();
		final Integer pointer = pSceneTouchEvent.getPointerID();
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		// An area unregistered since it was bound gets no more touches.
		ITouchArea bound = action == TouchEvent.ACTION_DOWN ? null : mBoundTouchAreas.get(pointer);
		if (bound != null && !mTouchAreas.contains(bound))
			bound = null;
		if (bound == null || action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL)
			mBoundTouchAreas.remove(pointer);
		if (bound != null) {
			final float[] local = toLocal(bound, x, y);
			if (bound.onAreaTouched(pSceneTouchEvent, local[0], local[1]))
				return true;
		}
		ITouchArea firstHit = null;
		ITouchArea consumer = null;
		for (final ITouchArea area : new ArrayList<ITouchArea>(mTouchAreas)) {
			if (area == bound || !mTouchAreas.contains(area))
				continue;
			final float[] local = toLocal(area, x, y);
			if (!(local[0] >= 0 && local[0] < area.getWidth() && local[1] >= 0 && local[1] < area.getHeight()))
				continue;
			if (firstHit == null)
				firstHit = area;
			if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				consumer = area;
				break;
			}
		}
		// DOWN binds to the area that took it, else to the first one under the finger (an area may
		// return false on DOWN and still want its UP); MOVE binds an unbound finger to the taker.
		if (action == TouchEvent.ACTION_DOWN && mBindingOnActionDown && firstHit != null)
			mBoundTouchAreas.put(pointer, consumer != null ? consumer : firstHit);
		else if (action == TouchEvent.ACTION_MOVE && mBindingOnActionMove && bound == null && consumer != null)
			mBoundTouchAreas.put(pointer, consumer);
		return consumer != null;
	}

	// The scene point in the area's own space: through each parent up to the scene, undoing the
	// position and the scale about the centre.
	private static float[] toLocal(final ITouchArea pTouchArea, final float pX, final float pY) {
		final ArrayList<IEntity> chain = new ArrayList<IEntity>();
		for (IEntity entity = (IEntity) pTouchArea; entity != null && !(entity instanceof Scene); entity = entity.getParent())
			chain.add(0, entity);
		float x = pX;
		float y = pY;
		for (final IEntity entity : chain) {
			final float width = entity instanceof ITouchArea ? ((ITouchArea) entity).getWidth() : 0;
			final float height = entity instanceof ITouchArea ? ((ITouchArea) entity).getHeight() : 0;
			x = (x - entity.getX() - width / 2) / entity.getScale() + width / 2;
			y = (y - entity.getY() - height / 2) / entity.getScale() + height / 2;
		}
		return new float[] { x, y };
	}
}
