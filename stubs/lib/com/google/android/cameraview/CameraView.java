/*
 * Stand-in for com.google.android.cameraview.CameraView (Google's CameraView library, in the
 * modified copy that has setZoomIn). There is no camera device here: the view draws a dark
 * background, a frame that grows with the zoom and a label, and takePicture delivers that
 * picture as JPEG bytes.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraView extends View {

    private static final int BACKGROUND = Color.rgb(40, 44, 52);

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAutoFocus;
    private double mZoom;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        invalidate();
    }

    /** Zoom from 0 (none) to 1.0 (largest). */
    public void setZoomIn(double zoom) {
        mZoom = zoom;
        invalidate();
    }

    public void start() {
        for (Callback callback : mCallbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        for (Callback callback : mCallbacks) {
            callback.onCameraClosed(this);
        }
    }

    /** Renders what the view shows into a JPEG and hands it to the callbacks on the main thread. */
    public void takePicture() {
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled first as well: Robolectric's default graphics mode does not draw through a Canvas.
        bitmap.eraseColor(BACKGROUND);
        drawPreview(new Canvas(bitmap), width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] data = out.toByteArray();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : mCallbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPreview(canvas, getWidth(), getHeight());
    }

    private void drawPreview(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND);
        float scale = (float) (0.5 + 0.5 * mZoom);
        float halfW = width * scale / 2;
        float halfH = height * scale / 2;
        mPaint.setColor(Color.rgb(90, 120, 150));
        canvas.drawRect(width / 2f - halfW, height / 2f - halfH, width / 2f + halfW, height / 2f + halfH, mPaint);
        mPaint.setColor(Color.WHITE);
        String label = String.format(Locale.US, "CAMERA x%.1f%s", 1 + mZoom, mAutoFocus ? " AF" : "");
        canvas.drawText(label, width / 2f, height / 2f, mPaint);
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
