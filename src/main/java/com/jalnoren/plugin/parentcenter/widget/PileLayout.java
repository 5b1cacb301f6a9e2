package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatars of those who joined an activity, side by side.
 */
public class PileLayout extends android.widget.LinearLayout {

    /**
     * Only the XML constructor exists, so it is built from layout files.
     */
    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
