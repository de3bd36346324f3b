// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;

// A node of the scene tree: children in attach order (= draw order), top-left position in the
// parent's space, scale about the centre, visibility of the subtree, a tag, update handlers and
// entity modifiers stepped once per frame.
public class Entity implements IEntity {

	private IEntity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private float mX;
	private float mY;
	private float mScale = 1;
	private boolean mVisible = true;
	private int mTag;

	public Entity() {
	}

	protected Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public boolean hasParent() {
		return getParent() != null;
	}

	@Override
	public int getChildCount() {
		return mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return mChildren.get(pIndex);
	}

	// An entity that still has a parent is moved here from that parent.
	@Override
	public void attachChild(final IEntity pEntity) {
		final Entity child = (Entity) pEntity;
		if (child.mParent != null)
			child.detachSelf();
		mChildren.add(child);
		child.mParent = this;
		child.onAttached();
	}

	public void detachChild(final IEntity pEntity) {
		final Entity child = (Entity) pEntity;
		if (child.mParent != this)
			return;
		mChildren.remove(child);
		child.mParent = null;
		child.onDetached();
	}

	public void detachChildren() {
		for (final Entity child : new ArrayList<Entity>(mChildren))
			detachChild(child);
	}

	// Does nothing without a parent.
	@Override
	public void detachSelf() {
		if (mParent != null)
			((Entity) mParent).detachChild(this);
	}

	public void onAttached() {
	}

	public void onDetached() {
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setX(final float pX) {
		mX = pX;
	}

	public void setY(final float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public float getScale() {
		return mScale;
	}

	@Override
	public void setScale(final float pScale) {
		mScale = pScale;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(final int pTag) {
		mTag = pTag;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	// Stops it at once; the entity keeps whatever it had reached.
	public void unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.remove(pEntityModifier);
	}

	// Not consumed unless a subclass says so.
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	// One frame.
	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	// Update handlers, then entity modifiers, then the children. Copies are walked so callbacks may
	// change the lists; what was removed meanwhile is skipped.
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers))
			if (mUpdateHandlers.contains(handler))
				handler.onUpdate(pSecondsElapsed);
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (!mEntityModifiers.contains(modifier))
				continue;
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished())
				mEntityModifiers.remove(modifier);
		}
		for (final Entity child : new ArrayList<Entity>(mChildren))
			if (child.mParent == this)
				child.onUpdate(pSecondsElapsed);
	}
}
