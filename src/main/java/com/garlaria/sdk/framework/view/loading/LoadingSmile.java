/*
 * Spinning face indicator. A ValueAnimator loops the angle from 0 to 360 once per second, and each
 * update triggers a redraw. onDraw rotates the canvas by that angle and strokes three arcs.
 * Nothing moves until startAnim is called, and stopAnim leaves the last angle drawn.
 */
package com.garlaria.sdk.framework.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一张旋转的笑脸（嘴巴弧线加两只眼睛），画在自身大小的正方形里
 */
public class LoadingSmile extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();
    private float rotateAngle = 0;
    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);

    public LoadingSmile(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, and the arc box is inset by it. A 100 px view gives a
        // 10 px stroke and a box from 10 to 90.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        rectF.set(stroke, stroke, size - stroke, size - stroke);
        canvas.save();
        canvas.rotate(rotateAngle, size / 2f, size / 2f);
        // 嘴巴
        canvas.drawArc(rectF, 20, 140, false, paint);
        // 眼睛
        canvas.drawArc(rectF, 225, 1, false, paint);
        canvas.drawArc(rectF, 314, 1, false, paint);
        canvas.restore();
    }

    public void startAnim() {
        animator.start();
    }

    public void stopAnim() {
        animator.cancel();
    }
}
