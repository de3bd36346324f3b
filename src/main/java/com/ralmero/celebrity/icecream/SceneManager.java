/*
 * Thin wrapper that hands scene changes from the activity's handler to the engine it holds.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;

public class SceneManager {

	public Engine myEngine;
	
	public SceneManager(Engine engin) {
		myEngine = engin;
	}
	
	public void setScene(Scene scene) {
		myEngine.setScene(scene);
	}
	
	
}
