/*
 * Draws the current percentage, centred, on top of a standard horizontal progress bar.
 */
package com.evretec.chaogainian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its progress as a percentage over the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// 12 scaled pixels converted to pixels; at scaledDensity 2 the text is 24 px.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates: progress 37 of max 200 gives 3700 / 200 = "18%".
		String text = getProgress() * 100 / getMax() + "%";
		// ascent is negative, so this baseline centres the text's height vertically in the view.
		canvas.drawText(text, getWidth() / 2, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
	}
}
