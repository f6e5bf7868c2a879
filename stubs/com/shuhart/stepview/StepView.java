// Stand-in for the StepView library: a row of step circles, those up to the current one filled.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepView extends View {
    /**
     * Fixed at four, where the library takes the count from attributes or its setters.
     */
    private static final int STEPS = 4;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint.setColor(0xFF1E88E5);
        todoPaint.setColor(0xFFBDBDBD);
        todoPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Ignores animate; the library can animate the change.
     */
    public void go(int step, boolean animate) {
        currentStep = step;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STEPS;
        float half = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cy = getPaddingTop() + half;
        float r = Math.min(half, cell / 2) * 0.6f;
        float x0 = getPaddingLeft() + cell / 2;
        canvas.drawLine(x0, cy, x0 + cell * (STEPS - 1), cy, todoPaint);
        for (int i = 0; i < STEPS; i++) {
            float cx = x0 + cell * i;
            canvas.drawCircle(cx, cy, i == currentStep ? r : r * 0.7f, i <= currentStep ? donePaint : todoPaint);
        }
    }
}
