/*
 * Shows a centered two-button prompt for a download. Cancel only closes it; confirm calls the
 * ConfirmListener and then closes it. Because the listener runs before dismiss, the dialog is
 * still showing while it executes. The back key also closes the prompt without calling the
 * listener.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;

/**
 * description：推荐下载 dialog
 */
public class RecommendDownloadDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView mCancelButton;
    private TextView mConfirmButton;
    private ConfirmListener mListener;

    public RecommendDownloadDialog(@NonNull Context context, ConfirmListener confirmListener) {
        super(context, R.style.Common_Dialog);

        mContext = context;
        mListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_recommenddownload);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        mCancelButton = findViewById(R.id.tv_cancel);
        // The confirm button is the view with ID tv_exit, and onClick matches taps on these two
        // IDs only.
        mConfirmButton = findViewById(R.id.tv_exit);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_exit) {
            // The listener is called first and dismiss second, so work started by the listener
            // overlaps a dialog that is still visible.
            mListener.confirm();
            dismiss();
        }
    }

    public interface ConfirmListener{
        void confirm();
    }
    

}
