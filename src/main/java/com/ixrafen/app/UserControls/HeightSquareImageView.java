/*
 * Keeps the image view square by letting ImageView measure normally and then replacing the width
 * with the measured height. The three constructors only pass through, so the view can be created
 * in code or inflated from XML with or without a style.
 */
package com.ixrafen.app.UserControls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This ImageView will adjust its width to match its height.
 */

public class HeightSquareImageView extends ImageView
{
	public HeightSquareImageView(Context context) {
		super(context);
	}
	
	public HeightSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HeightSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure must run first, because getMeasuredHeight below reads the height it
        // has just resolved from the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is forced to the measured height: a 200px-tall view measures 200×200 whatever the
        // width spec.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
    
    
}
