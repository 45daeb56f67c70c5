package com.beltetor.geometry.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, created once per file name.
 */
public class FontCache {
	private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

	public static Typeface getTypeface(String fontname, Context context) {
		Typeface typeface = fontCache.get(fontname);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), fontname);
			} catch (Exception e) {
				return null;
			}
			fontCache.put(fontname, typeface);
		}
		return typeface;
	}
}
