/*
 * Forwards rest-screen requests to the object getService returns for "Rest". showDialog passes the
 * package name and flag to showDialogAct, and both methods do nothing when the object is null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.RestDialogView;

public class RestBridge extends ServiceLocator {

    public static void showRest() {
        RestDialogView restDialog = (RestDialogView) getService("Rest");
        if (restDialog != null) {
            restDialog.showRest();
        }
    }

    public static void showDialog(String packageName, boolean verifySuc) {
        RestDialogView restDialog = (RestDialogView) getService("Rest");
        if (restDialog != null) {
            restDialog.showDialogAct(packageName, verifySuc);
        }
    }


}
