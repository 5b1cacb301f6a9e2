package com.jalnoren.utils;

import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;

/**
 * Sizes a view in design pixels, scaled to the screen (App.screenScale).
 */
public class LayoutUtil {

    /**
     * Width and height (0 keeps the layout's), then the left, top and right margins.
     */
    public static void setViewLayout(View view, float width, float height, float left, float top, float right) {
        float scale = App.get().screenScale;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not in a layout yet has no params and is left unchanged.
        if (params == null) {
            return;
        }
        if (width > 0) {
            // Casting truncates: 100 design pixels at scale 1.5 give 150, and 25 give 37.
            params.width = (int) (width * scale);
        }
        if (height > 0) {
            params.height = (int) (height * scale);
        }
        // Layouts without margins get only width and height, and the bottom margin is always kept.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (left * scale), (int) (top * scale),
                    (int) (right * scale), ((ViewGroup.MarginLayoutParams) params).bottomMargin);
        }
        view.setLayoutParams(params);
    }
}
