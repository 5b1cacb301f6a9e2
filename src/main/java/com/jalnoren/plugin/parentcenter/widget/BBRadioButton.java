package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One choice of the parent centre's single-choice lists.
 */
public class BBRadioButton extends android.widget.RadioButton {

    /**
     * Only the XML constructor exists, so it is built from layout files.
     */
    public BBRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
