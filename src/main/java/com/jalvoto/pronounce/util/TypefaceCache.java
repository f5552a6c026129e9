/*
 * Loads bundled font assets by a numeric style key and keeps each one in a process-wide singleton
 * cache, so every asset is read at most once per key.
 */
package com.jalvoto.pronounce.util;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCache {

	public static final TypefaceCache INSTANCE = new TypefaceCache();

	private final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

	private TypefaceCache() {}

	public Typeface getTypeface(Resources resources, int typefaceStyle) {
		// Keys outside 0 to 5 load the default title font but are cached under their own key.
		Typeface typeface = typefaces.get(typefaceStyle);
		if (null == typeface) {
			String filename;
			switch (typefaceStyle) {
			case 0:
				filename = "Phonetic-Regular.ttf";
				break;
			case 1:
				filename = "Phonetic-Bold.ttf";
				break;
			case 2:
				filename = "Phonetic-Black.ttf";
				break;
			case 3:
				filename = "Title-Regular.ttf";
				break;
			case 4:
				filename = "Title-Bold.ttf";
				break;
			case 5:
				filename = "Title-Black.ttf";
				break;
			default:
				filename = "Title-Regular.ttf";
			}
			typeface = Typeface.createFromAsset(resources.getAssets(), filename);
			typefaces.put(typefaceStyle, typeface);
		}
		return typeface;
	}
}
