package com.ralmero.celebrity.icecream;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
