/*
 * Contract the host supplies for login state and login prompts, the user's device list and info,
 * the baby's age, switching a device off, reminder toggles, and the content paths for sitting,
 * brushing, eating and siesta.
 */
package com.jalnoren.h.bridge;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;

import java.util.List;

public interface BabyInfoProvider {
    boolean isLogin();

    void updateUser();

    void payToLogin(String pageName);

    void toLogin(String pageName);

    boolean needDownLoadZip();

    int getBabyAge();

    List<DeviceInfoBean> getDevicelist();

    UserInfoBean getUserInfoBean();

    void offDevice(String deviceId, String deviceName, String mode, String pageName);

    boolean openSittingTip();

    boolean openBabyAlarm();

    void showParentCenter(String pageName);

    String getSittingPath();

    String getBrushPath();

    String getEatPath();

    String getSiestaPath();


}
