/*
 * Lazy, process-wide singleton that hands typeface requests to TypefaceUtils.loadTypeface; the
 * pattern method only builds the asset path first.
 */
package net.tordedor.fontloader;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.TypefaceUtils;

/**
 * Loads the typefaces that TextView names in its XML attributes. Loading and caching are done
 * by TypefaceUtils.loadTypeface, which takes an asset path such as "fonts/iransansr.ttf".
 */
public final class TypefaceLoader {

	private static TypefaceLoader instance;

	/**
	 * synchronized, so two threads calling at the same time cannot both see null and create two
	 * instances.
	 */
	public static synchronized TypefaceLoader getInstance() {
		if (instance == null) {
			instance = new TypefaceLoader();
		}
		return instance;
	}

	public Typeface getTypeface(Context context, String fontFile) {
		return TypefaceUtils.loadTypeface(context, fontFile);
	}

	/**
	 * The asset path is the pattern with "{family}" replaced by the family and "{variant}" by the
	 * variant, e.g. "fonts/{family}-{variant}.ttf".
	 */
	public Typeface getTypefaceFromPattern(Context context, String family, String variant, String pattern) {
		// Example: family "iransans", variant "bold" and the pattern above give
		// "fonts/iransans-bold.ttf". Every occurrence of each placeholder is replaced.
		return getTypeface(context, pattern.replace("{family}", family).replace("{variant}", variant));
	}
}
