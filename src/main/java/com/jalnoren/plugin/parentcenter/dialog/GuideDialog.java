/*
 * Full-screen dialog with no title that shows six guide images in turn, one per tap, and closes
 * after the last. The window is made transparent and full-size when the dialog starts, and each
 * tap on the image moves currentIndex forward.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jalnoren.plugin.parentcenter.R;

import org.jetbrains.annotations.NotNull;

/**
 * Desc  : 引导页弹窗
 */

public class GuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Index into guideImageIds of the image on screen; it only grows, from 0 to 5.
     */
    private int currentIndex = 0;
    private ImageView guideImage;
    private int[] guideImageIds = {R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_5,
            R.drawable.guide_6};

    public GuideDialog(@NotNull Context context) {
        super(context);
        // requestFeature must run before any content view is set, which is why it is called here
        // and not in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        guideImage = findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_guide) {
            // The limit 5 is the last index of the six images: taps at index 0 to 4 show the next
            // image, and a tap at index 5 dismisses.
            if (currentIndex < 5) {
                currentIndex++;
                guideImage.setImageResource(guideImageIds[currentIndex]);
            } else {
                dismiss();
            }
        }
    }
}
