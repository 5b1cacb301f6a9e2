/*
 * Shows a centered two-button prompt for an update. Cancel only closes it; confirm calls the
 * UpdateConfirmListener and then closes it. Touching outside does nothing, but the back key closes
 * the prompt without calling the listener.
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
 * description：推荐更新 dialog
 */
public class RecommendUpdateDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView mCancelButton;
    private TextView mConfirmButton;
    private UpdateConfirmListener mListener;

    public RecommendUpdateDialog(@NonNull Context context, UpdateConfirmListener confirmListener) {
        super(context, R.style.Common_Dialog);

        mContext = context;
        mListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_recommendupdate);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        mCancelButton = findViewById(R.id.tv_cancel);
        // Despite its ID, tv_exit is the confirm button; onClick tells the two buttons apart only
        // by these view IDs.
        mConfirmButton = findViewById(R.id.tv_exit);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_exit) {
            // Confirm runs the listener before dismiss, so the listener executes while the prompt
            // is still on screen.
            mListener.confirm();
            dismiss();
        }
    }

    public interface UpdateConfirmListener{
        void confirm();
    }
    

}
