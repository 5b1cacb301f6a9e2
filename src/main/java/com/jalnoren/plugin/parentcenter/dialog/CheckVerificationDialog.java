/*
 * Checks the user by asking them to drag a seek bar to its end. Reaching the maximum calls
 * VerifiedListener once and closes the dialog 200 ms later. Letting go of the thumb before the end
 * snaps it back to zero. The mIsVerified flag guards both handlers, so the listener fires at most
 * once per dialog.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalnoren.plugin.parentcenter.R;

/**
 * description：检测验证
 */
public class CheckVerificationDialog extends Dialog {


    private Context mContext;
    private VerifiedListener mListener;

    private SeekBar mVerifySeekBar;
    private ImageView mCloseButton;

    /**
     * Set when the bar first reaches its maximum. It blocks a second onVerified call and stops the
     * release handler from resetting the thumb.
     */
    private boolean mIsVerified = false;

    public CheckVerificationDialog(@NonNull Context context, @NonNull VerifiedListener listener) {
        super(context, R.style.Common_Dialog);

        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_checkvc);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        mVerifySeekBar = findViewById(R.id.sb_verification);
        mCloseButton = findViewById(R.id.iv_close);
        //验证滑动前后
        mVerifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //滑动进度条到达终点，则验证通过
                if (!mIsVerified && seekBar.getProgress() == seekBar.getMax()) {
                    // The check reads the bar's current progress and ignores fromUser, so a
                    // progress change made in code can pass it too.
                    mIsVerified = true;
                    mListener.onVerified();
                    dismissWithDelay();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //如果还未验证通过，则回滚滑块
                if (!mIsVerified
                        && seekBar.getProgress() != seekBar.getMax()) {
                    // For example, with a maximum of 100, letting go at 80 resets the thumb to 0,
                    // while letting go at 100 leaves it there.
                    seekBar.setProgress(0);
                }
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way never calls the listener.
                dismiss();
            }
        });
    }


    /**
     * 延迟关闭弹框
     */
    private void dismissWithDelay() {
        // The close is posted on the seek bar with a 200 ms delay so the filled bar stays visible
        // briefly; the listener has already run by then.
        mVerifySeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 200);
    }

    public interface VerifiedListener {
        void onVerified();
    }
}
