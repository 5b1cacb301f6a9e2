/*
 * UI contract showing the rest screen or the dialog for a named page.
 */
package com.jalnoren.h.bridge;

public interface RestDialogView {

    void showRest();

    void showDialogAct(String pageName, boolean needDialog);


}
