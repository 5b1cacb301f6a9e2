package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One avatar in an activity's pile.
 */
public class CircleImageView extends android.widget.ImageView {

    /**
     * Only the XML constructor exists, so it is built from layout files.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
