/*
 * The two calls a presenter makes on its view: show loading and show a failure message.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

public interface BaseView {
    void showLoding();

    void showResultFail(String msg);
}
