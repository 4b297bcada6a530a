/*
 * Loads the font once, when the span is created, and sets it on the paint both for drawing and for
 * measuring.
 */
package com.zenvifen.formulas.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in a font file from the assets.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
	private final Typeface mTypeface;

	public CustomTypefaceSpan(Context context, String fontAsset) {
		mTypeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Overriding the measuring step as well means layout measures text widths with the same
		// font it draws with.
		paint.setTypeface(mTypeface);
	}
}
