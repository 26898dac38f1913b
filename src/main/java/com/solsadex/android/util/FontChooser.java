/*
 * Picks a Typeface by the device locale's language, either the celtichd font loaded from assets or
 * the platform default.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontChooser {

	
	public static Typeface getDefaultFont(Context context) {
		return android.graphics.Typeface.DEFAULT;
	}
	
	/**
	 * Every language except Polish ("pl") gets the custom font; each call creates a new Typeface
	 * from the asset.
	 */
	public static Typeface getCustomFont(Context context){
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return !language.equals("pl") ? Typeface.createFromAsset(context.getAssets(), "fonts/celtichd.ttf") : android.graphics.Typeface.DEFAULT;
	}
	
	/**
	 * Narrower rule: only "en" gets the custom font.
	 */
	public static Typeface getCustomFontOnlyForEnglish(Context context){
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return language.equals("en") ? Typeface.createFromAsset(context.getAssets(), "fonts/celtichd.ttf") : android.graphics.Typeface.DEFAULT;
	}
}
