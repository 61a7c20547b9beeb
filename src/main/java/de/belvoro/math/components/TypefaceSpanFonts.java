package de.belvoro.math.components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text with a given Typeface, such as one loaded from
 * the assets.
 */
public class TypefaceSpanFonts extends TypefaceSpan {
	private final Typeface newType;

	public TypefaceSpanFonts(String family, Typeface type) {
		// The family given to super is not used for drawing, since both update methods set newType
		// directly.
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Measuring must use the same typeface as drawing, or the measured width would not match
		// the drawn text.
		paint.setTypeface(newType);
	}
}
