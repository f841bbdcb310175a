/*
 * Draws a grey full ring, then a blue arc starting at twelve o'clock whose sweep is progress / max
 * of a full turn, with a centred label on top. Each setter stores its value and calls invalidate,
 * so the next onDraw reflects it. Nothing clamps progress to the range 0..max.
 */
package com.welnoto.imagecollector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clickable ring showing progress / max as an arc. While Starting the middle shows the percent,
 * while End (paused or not started, the initial state) it shows "上传".
 */
public class ButtonCircleProgressBar extends View {

    public enum Status {
        Starting, End
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private Status mStatus = Status.End;

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 44 dp square; resolveSize lets an exact spec, or a smaller at-most spec, win.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        // The ring is inset by half the stroke so it stays inside the view: at 88 px the stroke is
        // about 7.3 px and the radius about 40.3 px.
        float r = (size - stroke) / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.parseColor("#2F98E9"));
        // The sweep is in degrees clockwise from -90, the top: progress 25 of 100 gives 90°, a
        // quarter turn to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 4f);
        mPaint.setColor(Color.parseColor("#333333"));
        // The percent uses long arithmetic so 100 × progress cannot overflow int. max must not be
        // 0, or this division throws while the status is Starting.
        String label = mStatus == Status.Starting ? (int) (100L * mProgress / mMax) + "%" : "上传";
        // Subtracting the mean of ascent and descent centres the text vertically on cy.
        canvas.drawText(label, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
    }
}
