package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An activity's picture in the activity list.
 */
public class RoundedImageView extends android.widget.ImageView {

    /**
     * Only the XML constructor exists, so it is built from layout files.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
