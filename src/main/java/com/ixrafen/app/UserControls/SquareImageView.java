/*
 * Square image view: after normal measuring, it uses the measured width as the height too, so the
 * height the parent asked for is dropped.
 */
package com.ixrafen.app.UserControls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This ImageView will adjust its height to match its width.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must come after super.onMeasure, which is what sets getMeasuredWidth. For example, a
        // width of 480 pixels gives 480 by 480.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
