/*
 * Clips the image view's drawing to a rounded rectangle whose corner radius, in canvas units, is
 * set through setRadius.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners.
 */
public class BBRoundImageView extends ImageView {

    private final Path clip = new Path();
    private int radius;

    public BBRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The path is rebuilt on every draw from the current width and height, so a resize or a new
     * radius takes effect. A radius of 0 gives square corners.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
