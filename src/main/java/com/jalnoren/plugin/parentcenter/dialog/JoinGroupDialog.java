/*
 * Centred dialog with a cancel button and an exit button. Cancel only dismisses; exit calls the
 * listener's onExit and then dismisses. The back key can close it, but a touch outside cannot.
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
 * 加入QQ群弹窗
 */
public class JoinGroupDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton, exitButton;
    private Context context;
    private JoinGroupDialogListener listener;

    public JoinGroupDialog(@NonNull Context context, JoinGroupDialogListener listener) {
        super(context, R.style.Common_Dialog);
        this.context = context;
        // Must be non-null, because onClick calls onExit on it without a check.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_joinqqgroup);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        cancelButton = findViewById(R.id.tv_cancel);
        exitButton = findViewById(R.id.tv_exit);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_exit) {
            // The listener runs before dismiss, so it can still act while the dialog is showing.
            listener.onExit();
            dismiss();
        }
    }

    /**
     * Callback for the exit button only; the cancel button does not notify it.
     */
    public interface JoinGroupDialogListener {
        void onExit();
    }

}
