package com.garlaria.sdk.m.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比文字的下载进度条
 * A horizontal bar filled to the current value (0 to 100), with the percentage drawn in the
 * middle. Inflated from the layout garlaria_update_dialog_content as update_progress.
 */
public class LoadingLineWithText extends View {

	private int value = 0;
	private Paint linePaint;
	private Paint textPaint;

	public LoadingLineWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * 设置进度(0-100)
	 * @param value
	 */
	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// 底色
		linePaint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, width, height, linePaint);
		// 进度
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		canvas.drawRect(0, 0, width * value / 100f, height, linePaint);
		// 百分比
		float baseline = (height - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(value + "%", width / 2f, baseline, textPaint);
	}
}
