package com.belteza.medievaldefense;

/**
 * Utility file to change configurations of the build
 * 
 */
public class ReleaseGS {
	/**
	 * Build switches, read as compile-time constants.
	 */
	public static final long SPLASH_SCREEN_TIME = 4000;
	/**
	 * Gates the Promo shown from MainMenuActivity.onCreate.
	 */
	public static final boolean SHOW_PROMO_SCREEN = true;
	public static final boolean SHOW_KOREAN_SPLASH_SCREEN = false;
}
