package com.jalnoren.base;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;

/**
 * A screen laid out in the 1280x720 design units, scaled to the screen by App.screenScale.
 */
public class BaseActivity extends Activity {

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Sizes the view; a size of 0 keeps the layout's own.
     */
    public void initNormalView(View view, float width, float height) {
        // The view must already have layout params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != 0) {
            params.width = toPx(width);
        }
        if (height != 0) {
            params.height = toPx(height);
        }
        view.setLayoutParams(params);
    }

    /**
     * Sizes the view and places it at x, y within its parent.
     */
    public void initNormalView(View view, float width, float height, float x, float y) {
        // This cast fails unless the parent gives margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = toPx(x);
        params.topMargin = toPx(y);
        // Sizing comes last; its setLayoutParams also applies the margins set above.
        initNormalView(view, width, height);
    }

    /**
     * The text size in sp of the design, a 2x screen (two design units a sp).
     */
    public void initTextSize(TextView view, int size) {
        // A size of 20 at scale 1.5 gives 20 * 2 * 1.5 = 60 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(size * 2));
    }

    private int toPx(float units) {
        // Rounded to the nearest pixel: 15 units at scale 1.5 is 22.5, which becomes 23.
        return Math.round(units * App.get().screenScale);
    }
}
