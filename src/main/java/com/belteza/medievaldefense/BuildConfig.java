package com.belteza.medievaldefense;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
