/*
 * A TextView that reads four font attributes from its XML and sets a typeface through
 * TypefaceLoader, either from a single font file or from a family, variant and file pattern
 * together.
 */
package net.tordedor.fontloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

	/**
	 * No attribute set is given here, so no font is applied.
	 */
	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontAttributes(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFontAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyFontAttributes(context, attrs);
	}

	private void applyFontAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, FontAttrs.TextView);
		String fontFile = null;
		String fontFamily = null;
		String fontVariant = null;
		String fontFilePattern = null;
		// getIndexCount covers only attributes actually set, and getIndex yields positions in
		// FontAttrs.TextView, compared with its index constants.
		for (int i = 0, indexCount = a.getIndexCount(); i < indexCount; ++i) {
			int attr = a.getIndex(i);
			if (FontAttrs.TextView_fontFile == attr) {
				fontFile = a.getString(attr);
			}
			if (FontAttrs.TextView_fontFamily == attr) {
				fontFamily = a.getString(attr);
			}
			if (FontAttrs.TextView_fontVariant == attr) {
				fontVariant = a.getString(attr);
			}
			if (FontAttrs.TextView_fontFilePattern == attr) {
				fontFilePattern = a.getString(attr);
			}
		}
		// Recycled only after every value has been read.
		a.recycle();
		// All three pattern attributes are needed; with any one missing this branch is skipped
		// without error and fontFile alone decides.
		if (fontFamily != null && fontVariant != null && fontFilePattern != null) {
			if (fontFile != null) {
				throw new RuntimeException("Attempting to set fontFile together with fontFilePattern");
			}
			setTypeface(TypefaceLoader.getInstance().getTypefaceFromPattern(context, fontFamily, fontVariant, fontFilePattern));
		}
		if (fontFile != null) {
			setTypeface(TypefaceLoader.getInstance().getTypeface(context, fontFile));
		}
	}
}
