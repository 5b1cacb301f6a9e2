/*
 * Exposes parent-center data and actions by forwarding each call to a BabyInfoProvider taken from
 * getService under "ParentCenter", looked up anew on every call. Queries return the provider's
 * answer unchanged. With no provider, object and path getters return null, boolean flags return
 * false, getBabyAge returns -1 and actions are skipped. Callers must therefore handle null lists,
 * users and paths.
 */
package com.jalnoren.bridge;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.h.bridge.BabyInfoProvider;

import java.util.List;

public class ParentCenterBridge extends ServiceLocator {

    private final static String parentCenterKey = "ParentCenter";

    /**
     * Returns null, not an empty list, when no provider is found; note that the provider method is
     * spelled getDevicelist.
     */
    public static List<DeviceInfoBean> getDeviceList() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getDevicelist();
        }
        return null;
    }

    /**
     * Returns null when no provider is found.
     */
    public static UserInfoBean getUserInfo() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getUserInfoBean();
        }
        return null;
    }

    /**
     * All four strings pass straight to provider.offDevice in the same order, with no checking
     * done here.
     */
    public static void offDevice(
            String deviceId,
            String deviceName,
            String userId,
            String game) {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            provider.offDevice(deviceId, deviceName, userId, game);
        }
    }

    /**
     * Passes the given name to provider.toLogin unchanged, and does nothing without a provider.
     */
    public static void toLogin(String loginPlaneName) {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            provider.toLogin(loginPlaneName);
        }
    }

    /**
     * Passes the given name to provider.payToLogin unchanged, and is skipped without a provider.
     */
    public static void payToLogin(String payPlaneName) {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            provider.payToLogin(payPlaneName);
        }
    }

    /**
     * Forwards to provider.updateUser with no arguments, and is skipped without a provider.
     */
    public static void updateUser() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            provider.updateUser();
        }
    }

    /**
     * The four path getters (eat, siesta, sitting, brush) follow one pattern: they return the
     * provider's string, or null when no provider is found.
     */
    public static String getEatPath() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getEatPath();
        }
        return null;
    }

    public static String getSiestaPath() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getSiestaPath();
        }
        return null;
    }

    public static String getSittingPath() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getSittingPath();
        }
        return null;
    }

    public static String getBrushPath() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getBrushPath();
        }
        return null;
    }

    /**
     * This and the following boolean flags answer false when no provider is found, so a missing
     * provider reads as not logged in and every option off.
     */
    public static boolean isLogin() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.isLogin();
        }
        return false;
    }

    public static boolean needDownLoadZip() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.needDownLoadZip();
        }
        return false;
    }

    public static boolean openSittingTip() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.openSittingTip();
        }
        return false;
    }

    public static boolean openBabyAlarm() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.openBabyAlarm();
        }
        return false;
    }

    /**
     * source is forwarded as is to provider.showParentCenter.
     */
    public static void showParentCenter(String source) {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            provider.showParentCenter(source);
        }
    }
    /**
     * Returns -1 when no provider is found; otherwise the provider's value is passed through.
     */
    public static int getBabyAge() {
        BabyInfoProvider provider = (BabyInfoProvider) getService(parentCenterKey);
        if (provider != null) {
            return provider.getBabyAge();
        }
        return -1;
    }

}
