// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.entity;

// A node of the scene tree; Entity is the only implementation.
public interface IEntity {

	IEntity getParent();

	boolean hasParent();

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void attachChild(IEntity pEntity);

	void detachSelf();

	float getX();

	float getY();

	void setX(float pX);

	void setPosition(float pX, float pY);

	float getScale();

	void setScale(float pScale);

	boolean isVisible();

	void setVisible(boolean pVisible);
}
