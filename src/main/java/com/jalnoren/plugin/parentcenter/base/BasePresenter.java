package com.jalnoren.plugin.parentcenter.base;

/**
 * A presenter answers its view.
 */
public class BasePresenter<V> {

    /**
     * Fixed at construction. The presenter never changes its view.
     */
    protected final V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
