package com.jalnoren.plugin.parentcenter;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.bean.BabyInfoBean;
import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.h.bridge.BabyInfoProvider;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.dialog.DeviceInfoDialog;
import com.jalnoren.plugin.parentcenter.ui.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.util.PathUtils;
import com.jalnoren.utils.PrefsUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * "ParentCenter": the parent's account over LoginInfoHelper, loaded at the start, the parent-centre
 * screen, and the reminders' pictures, unpacked from the server's zip into the download folder.
 */
public class PluginParentCenter implements BabyInfoProvider {

    private final LoginInfoHelper helper = LoginInfoHelper.INSTANCE;

    public PluginParentCenter() {
        // Account data is loaded as soon as the plugin is built.
        helper.initData();
    }

    @Override
    public boolean isLogin() {
        return helper.isLogin();
    }

    @Override
    public void updateUser() {
        helper.updateUserInfo();
    }

    @Override
    public void payToLogin(String pageName) {
        helper.payToLogin(App.get().currentActivity, pageName);
    }

    @Override
    public void toLogin(String pageName) {
        helper.toLogin(App.get().currentActivity, pageName);
    }

    @Override
    public boolean needDownLoadZip() {
        // A single missing picture is enough to ask for the whole zip again.
        return getSittingPath() == null || getBrushPath() == null || getEatPath() == null || getSiestaPath() == null;
    }

    /**
     * Whole years since the baby's birthday, -1 without one.
     */
    @Override
    public int getBabyAge() {
        BabyInfoBean baby = helper.getBabyInfoBean();
        // A birthday of zero or less counts as none.
        if (baby == null || baby.birthday <= 0) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        // The birthday is stored in seconds, so it is multiplied into milliseconds.
        born.setTimeInMillis(baby.birthday * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // A year is dropped before the day of year is reached. For example, born on day 200, today
        // day 150 four years later: 4 - 1 = 3.
        return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    @Override
    public List<DeviceInfoBean> getDevicelist() {
        return helper.getDevicelist();
    }

    @Override
    public UserInfoBean getUserInfoBean() {
        return helper.getUserInfoBean();
    }

    /**
     * The bridge hands the device's id first and its name second; signing it out needs the code
     * sent to the account's phone, which the device dialog asks for.
     */
    @Override
    public void offDevice(String deviceId, String deviceName, String mode, String pageName) {
        UserInfoBean user = helper.getUserInfoBean();
        // Without a signed-in user there is no phone to send the code to, so nothing opens.
        if (user != null) {
            new DeviceInfoDialog(App.get().currentActivity, user.phone, new DeviceInfoBean(deviceId, deviceName)).show();
        }
    }

    @Override
    public boolean openSittingTip() {
        // On when the setting was never saved, since the default is "1".
        return "1".equals(PrefsUtil.INSTANCE.getString("PC_SittingTip", "1"));
    }

    @Override
    public boolean openBabyAlarm() {
        // Only a stored "1" turns it on.
        return "1".equals(PrefsUtil.INSTANCE.getString("PC_BabyAlarm"));
    }

    /**
     * Opens the parent-centre screen; pageName is the page that asked.
     */
    @Override
    public void showParentCenter(String pageName) {
        App.get().startFromFront(new Intent(App.get(), ParentCenterActivity.class));
    }

    @Override
    public String getSittingPath() {
        return picture("sitting.png");
    }

    @Override
    public String getBrushPath() {
        return picture("brush.png");
    }

    @Override
    public String getEatPath() {
        return picture("eat.png");
    }

    @Override
    public String getSiestaPath() {
        return picture("siesta.png");
    }

    /**
     * The reminder's picture once the zip is unpacked, else null.
     */
    private static String picture(String name) {
        File file = new File(PathUtils.getDownloadDir(), name);
        // isFile rejects a folder of that name as well as a missing file.
        return file.isFile() ? file.getPath() : null;
    }
}
