package com.jalnoren.plugin.parentcenter.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.jalnoren.plugin.parentcenter.R;

/**
 * The parent centre's dialog: its layout, then its presenter, then its views.
 */
public abstract class BaseDialog<V, P extends BasePresenter<V>> extends Dialog {

    private P presenter;

    public BaseDialog(Context context) {
        super(context, R.style.Common_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so initViews can find its views.
        setContentView(setContentViewResID());
        // Set before initViews, so listeners made there can reach the presenter.
        presenter = initPresenter();
        initViews();
    }

    protected abstract int setContentViewResID();

    /**
     * Null for a dialog without one.
     */
    protected abstract P initPresenter();

    protected abstract void initViews();

    /**
     * Null before onCreate runs, and for a dialog whose initPresenter returns null.
     */
    public P getPresenter() {
        return presenter;
    }
}
