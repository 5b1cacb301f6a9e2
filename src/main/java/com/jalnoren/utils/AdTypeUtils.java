package com.jalnoren.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;

/**
 * Ad switches read from the app's manifest settings, and banner placement.
 */
public class AdTypeUtils {

    public static final int POSITION_BOTTOM = 0;
    public static final int POSITION_TOP = 1;

    public static boolean isShort() {
        return App.get().metaData.getBoolean("AD_SHORT", false);
    }

    public static boolean isPushOpen() {
        return App.get().metaData.getBoolean("PUSH_OPEN", true);
    }

    /**
     * A banner placed centred along the top or the bottom edge of the screen.
     */
    public static ViewGroup.LayoutParams createLayoutParams(int position) {
        int vertical = position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM;
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, vertical | Gravity.CENTER_HORIZONTAL);
    }
}
