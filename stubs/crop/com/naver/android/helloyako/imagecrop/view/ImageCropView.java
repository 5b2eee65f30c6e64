/*
 * Keeps the frame's top-left corner in bitmap pixels and maps it through the image matrix only for
 * drawing, so a drag divides the screen distance by the matrix's X scale and every move or crop
 * clamps the frame inside the bitmap. frameWidth and frameHeight give the largest box of the
 * ratio, e.g. a 400x300 bitmap at 1:1 gives a 300x300 frame centred at (50, 0).
 */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Replacement for the crop view library's ImageCropView, which is not served: a small ImageView
 * that shows the bitmap fitted in the view with a crop frame of the set aspect ratio (1:1 unless
 * set otherwise) over it. Dragging moves the frame over the bitmap, a double tap (when enabled)
 * centres it again, and getCroppedImage() returns the part of the shown bitmap inside the frame.
 * The frame is kept in bitmap pixels, so it is right whatever the view size, and it is centred
 * again whenever a new (e.g. rotated) bitmap is set.
 */
public class ImageCropView extends ImageView {

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean doubleTapEnabled;
    // top left corner of the frame, in bitmap pixels
    private float frameLeft;
    private float frameTop;
    private Paint framePaint;
    private Paint shadePaint;
    private GestureDetector gestureDetector;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        shadePaint = new Paint();
        shadePaint.setColor(0x99000000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return bitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float[] values = new float[9];
                getImageMatrix().getValues(values);
                float scale = values[Matrix.MSCALE_X];
                if (scale <= 0) {
                    scale = 1;
                }
                moveFrame(frameLeft - distanceX / scale, frameTop - distanceY / scale);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled) {
                    return false;
                }
                centerFrame();
                return true;
            }
        });
    }

    /**
     * Sets the width to height ratio of the crop frame, e.g. (1, 1) for a square.
     */
    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
        centerFrame();
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        centerFrame();
    }

    /**
     * The part of the shown bitmap inside the frame, or null when no bitmap is shown.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = frameWidth();
        int height = frameHeight();
        int left = Math.max(0, Math.min(Math.round(frameLeft), bitmap.getWidth() - width));
        int top = Math.max(0, Math.min(Math.round(frameTop), bitmap.getHeight() - height));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    // the largest frame of the aspect ratio that fits in the bitmap
    private int frameWidth() {
        long width = Math.min(bitmap.getWidth(), (long) bitmap.getHeight() * aspectX / aspectY);
        return (int) Math.max(1, width);
    }

    private int frameHeight() {
        return (int) Math.max(1, Math.min(bitmap.getHeight(), (long) frameWidth() * aspectY / aspectX));
    }

    private void centerFrame() {
        if (bitmap != null) {
            frameLeft = (bitmap.getWidth() - frameWidth()) / 2f;
            frameTop = (bitmap.getHeight() - frameHeight()) / 2f;
        }
        invalidate();
    }

    private void moveFrame(float left, float top) {
        frameLeft = Math.max(0, Math.min(left, bitmap.getWidth() - frameWidth()));
        frameTop = Math.max(0, Math.min(top, bitmap.getHeight() - frameHeight()));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || framePaint == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(frameLeft, frameTop, frameLeft + frameWidth(), frameTop + frameHeight());
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(frame);
        image.offset(getPaddingLeft(), getPaddingTop());
        frame.offset(getPaddingLeft(), getPaddingTop());
        // shade the image outside the frame, then outline the frame
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
