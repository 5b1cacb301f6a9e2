package com.jalnoren.plugin.parentcenter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The portrait twin of BaseDialog: as wide as the screen allows.
 */
public abstract class BaseVerticalDialog<V, P extends BasePresenter<V>> extends BaseDialog<V, P> {

    public BaseVerticalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has put the content in: full width, and as tall as the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
