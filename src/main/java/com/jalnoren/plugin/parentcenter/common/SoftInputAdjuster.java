/*
 * Resizes an activity's content view so the soft keyboard does not cover it. attach registers a
 * global-layout listener on the first child of android.R.id.content. The first layout pass records
 * that view's height as fullHeight. Every pass compares the visible window frame with the root
 * view height, setting an explicit layout height while the keyboard seems open and restoring
 * fullHeight otherwise. The static brand checks compare Build.BRAND case-insensitively.
 */
package com.jalnoren.plugin.parentcenter.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘遮挡问题
 */
public class SoftInputAdjuster {

    private int fullHeight;//原始布局高度
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private boolean firstLayout = true;
    private Activity activity;
    public static final String brandSamsung = "samsung";
    public static final String brandVivo = "vivo";
    public static final String brandMeizu = "Meizu";
    public static final String brandLetv = "letv";
    public static final String brandOppo = "OPPO";

    /**
     * Call this after setContentView: the constructor takes the first child of
     * android.R.id.content, and with no child yet getChildAt returns null and the listener
     * registration throws. The registered listener is what keeps the new object alive.
     */
    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private SoftInputAdjuster(Activity activity) {
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        //是状态栏的高度
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayout();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first pass always adjusts. Later passes with an
        // unchanged visible height skip the relayout entirely.
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDifference = rootHeight - visibleHeight;
            // Example: a root of 2000 px and a visible height of 1200 px give a difference of 800,
            // which is over 2000 / 4 = 500. The content shrinks to 1200 px, plus the status bar
            // height on KitKat and later except on Samsung. A visible height of 1900 px gives a
            // difference of 100, so fullHeight is restored.
            if (heightDifference > (rootHeight / 4)) {
                //keyboard probably just became visible
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    if (isSamsung()) {
                        contentLayoutParams.height = rootHeight - heightDifference;
                    } else {
                        contentLayoutParams.height = rootHeight - heightDifference
                                + statusBarHeight;
                    }
                } else {
                    contentLayoutParams.height = rootHeight - heightDifference;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private int statusBarHeight;

    /**
     * 是不是samsung
     */
    public static boolean isSamsung() {
        return brandSamsung.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() {
        return brandVivo.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMeizu() {
        return brandMeizu.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppo() {
        return brandOppo.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isLetv() {
        return brandLetv.equalsIgnoreCase(Build.BRAND);
    }

    private int lastVisibleHeight;
}
