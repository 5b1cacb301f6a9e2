/*
 * Asks the user to confirm a download that will use mobile data. The message comes from a string
 * resource with sizeText filled in, and the size part is coloured red. Cancel and confirm each
 * tell the listener, when one is set, and then close the dialog.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;

/**
 * 下载流量提示弹窗
 */
public class NetTipDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String title;
    private String sizeText;
    private NetTipDialogListener listener;

    public NetTipDialog(@NonNull Context context, String title, String sizeText, NetTipDialogListener listener) {
        super(context, R.style.Common_Dialog);
        this.context = context;
        this.title = title;
        this.sizeText = sizeText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nettip);
        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        TextView tipView = findViewById(R.id.tv_tip);

        // sizeText is put into the formatted resource text, so the marker words around it come
        // from the resource and not from the caller.
        String tipText = getContext().getString(R.string.netdowload_tip,sizeText);
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(tipText);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.RED);
        // The red span starts right after the two characters of 耗约 and ends before 流量. If the
        // message reads 消耗约20MB流量, only 20MB is red. Both markers must be present, with 耗约 first,
        // or the span range is invalid and setSpan throws.
        spannableStringBuilder.setSpan(foregroundColorSpan,tipText.lastIndexOf("耗约")+2,tipText.lastIndexOf("流量"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableStringBuilder);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional here: with null, both buttons just dismiss.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    public interface NetTipDialogListener {
        void onConfirm();

        void onCancel();
    }

}
