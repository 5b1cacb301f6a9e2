/*
 * Keeps the logged-in parent's user record, device list and personal-center record in memory,
 * mirrored as JSON strings in preferences under "PC_" keys. The first use of the object runs
 * initData, which rebuilds the three fields from those strings. saveOrUpdateLoginInfo fills them
 * from a login response and also writes each time and rest setting to its own key, while loginOut
 * clears both the memory and the stored copies. The updateUserInfo overloads go the other way:
 * they copy those setting keys back into userInfo and send it to the server. Login state is judged
 * only by userInfo being non-null, and changes are announced as a LoginStateEvent on EventBus.
 */
package com.jalnoren.plugin.parentcenter.common

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.jalnoren.ads.banner.AdConfig
import com.jalnoren.app.App
import com.jalnoren.bean.BabyInfoBean
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.bean.UcenterBean
import com.jalnoren.bean.UserInfoBean
import com.jalnoren.bridge.PayBridge
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.dialog.LoginDialog
import com.jalnoren.plugin.parentcenter.dialog.LoginDialog2
import com.jalnoren.plugin.parentcenter.event.LoginStateEvent
import com.jalnoren.plugin.parentcenter.util.JsonHelper
import com.jalnoren.plugin.parentcenter.util.PrefsHelper
import com.jalnoren.utils.PrefsUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.device.DeviceUtil
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * As a Kotlin object there is one instance per process, so every caller reads and replaces the
 * same three fields.
 */
object LoginInfoHelper {

    /** 用户信息  */
    private var userInfo: UserInfoBean? = null
    /** 设备列表  */
    private var deviceList: List<DeviceInfoBean>? = null
    /**
     * Used only by updateLocalBabyBirthday and parses in the default time zone, so "2020-03-05"
     * becomes local midnight of that day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /** 个人中心信息  */
    private var ucenter: UcenterBean? = null

    /**
     * Runs once, when the object is first accessed, so every getter sees the stored state without
     * an explicit load call.
     */
    init {
        initData()
    }

    /**
     * Each key is handled alike: a missing or empty string gives null, and anything else is parsed
     * as JSON. Because loginOut stores empty strings, a later call after logout leaves all three
     * fields null.
     */
    fun initData() {
        /*用户信息*/
        val userInfoStr = PrefsUtil.getString("PC_User")
        if (!TextUtils.isEmpty(userInfoStr)) {
            userInfo = JsonHelper.fromJson<UserInfoBean>(userInfoStr, object : TypeToken<UserInfoBean>() {}.type)
        } else {
            userInfo = null
        }
        /*设备列表*/
        val deviceStr = PrefsUtil.getString("PC_DeviceList")
        if (!TextUtils.isEmpty(deviceStr)) {
            // The anonymous TypeToken subclass keeps the generic List<DeviceInfoBean> type
            // available at runtime for the parser.
            deviceList = JsonHelper.fromJson<List<DeviceInfoBean>>(deviceStr, object : TypeToken<List<DeviceInfoBean>>() {}.type)
        } else {
            deviceList = null
        }
        /*个人中心信息*/
        val ucenterStr = PrefsUtil.getString("PC_Ucenter")
        if (!TextUtils.isEmpty(ucenterStr)) {
            ucenter = JsonHelper.fromJson<UcenterBean>(ucenterStr, object : TypeToken<UcenterBean>() {}.type)
        } else {
            ucenter = null
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfoBean(): UserInfoBean? {
        return userInfo
    }

    /**
     * 获取第一个宝宝的数据
     */
    fun getBabyInfoBean(): BabyInfoBean? {
        // Only the first baby is used; a missing user, a null baby list or an empty one all give
        // null.
        if (userInfo != null && userInfo!!.user_baby != null && !userInfo!!.user_baby!!.isEmpty()) {
            return userInfo!!.user_baby!![0]
        }
        return null
    }

    /**
     * 获取设备列表
     */
    fun getDevicelist(): List<DeviceInfoBean>? {
        return deviceList
    }

    /**
     * 获取个人中心信息
     */
    fun getUcenter(): UcenterBean? {
        return ucenter
    }

    /**
     * 检查用户是否登录
     *
     * @return true：已登录 false：未登录
     */
    fun isLogin(): Boolean {
        // The "LOGIN" flag in PrefsHelper is not consulted here; only the in-memory userInfo
        // decides.
        return getUserInfoBean() != null
    }

    /**
     * 未登录时提示登录
     *
     * @param context 上下文
     * @return true：已登录 false：未登录
     */
    fun isLogin(context: Context): Boolean {
        // Behaves like isLogin(context, true): not logged in shows a toast and opens LoginDialog.
        if (userInfo != null) {
            return true
        } else {
            ToastUtil.showToast("请先登录")
            LoginDialog(context).show()
            return false
        }
    }

    /**
     * 未登录时询问用户是否要去登录
     *
     * @param context    上下文
     * @param showDialog 是否显示登录对话框
     * @return true：已登录 false：未登录
     */
    fun isLogin(context: Context, showDialog: Boolean): Boolean {
        if (userInfo != null) {
            return true
        } else {
            // With showDialog false this is a silent check that matches isLogin().
            if (showDialog) {
                ToastUtil.showToast("请先登录")
                LoginDialog(context).show()
            }
            return false
        }
    }

    /**
     * 跳到登录界面
     *
     * @param context 上下文
     */
    fun payToLogin(context: Context, from: String?) {
        // Differs from toLogin only in passing false as the third LoginDialog2 argument; its
        // effect is decided inside LoginDialog2.
        LoginDialog2(context, from, false).show()
    }

    /**
     * 跳到登录界面
     *
     * @param context 上下文
     */
    fun toLogin(context: Context, from: String?) {
        LoginDialog2(context, from, true).show()
    }

    /**
     * 退出登录
     */
    fun loginOut() {
        val userInfoBean = getUserInfoBean()
        val phone = userInfoBean?.phone
        // The server logout is sent only when a phone number is known. The local clearing below
        // runs at once in every case and does not wait for the reply.
        if (!TextUtils.isEmpty(phone)) {
            ParentCenterApi.get().logout(
                phone!!, DeviceUtil.getDeviceId(App.get())
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogoutObserver())
        }
        userInfo = null
        deviceList = null
        ucenter = null
        // Empty strings, not removed keys, are stored; initData treats them as "no data" and sets
        // the fields to null.
        PrefsUtil.putString("PC_User", "")
        PrefsUtil.putString("PC_DeviceList", "")
        PrefsUtil.putString("PC_Ucenter", "")
        // Only these three switches and the update check are reset to "0". The stored use and rest
        // times and the night and alarm times are kept.
        PrefsUtil.putString("PC_TimeSetting", "0")
        PrefsUtil.putString("PC_BabyAlarm", "0")
        PrefsUtil.putString("PC_SittingTip", "0")
        /*检测更新*/
        PrefsUtil.putString("PC_Updateinfo", "0")
        // Keeps the PrefsHelper login flag in step with the cleared userInfo before listeners get
        // the false event.
        PrefsHelper.getInstance().putBoolean("LOGIN", false)
        /*通知监听器用户信息发生了变化*/
        EventBus.getDefault().post(LoginStateEvent(false))
    }

    /**
     * 保存或者修改登录信息
     */
    fun saveOrUpdateLoginInfo(loginInfo: LoginInfoBean) {
        // The in-memory userInfo (null for an empty userinfo list) and deviceList are replaced
        // even when the function returns early below.
        userInfo = loginInfo.userinfo.getOrNull(0)
        // The in-memory list is replaced even when empty, but it is written to "PC_DeviceList"
        // only when non-empty. In that case the stored copy keeps the previous list until the next
        // logout.
        deviceList = loginInfo.devicelist

        //个人中心信息保存
        if (loginInfo.ucenter.isNotEmpty()) {
            // Saved before the early return, so the personal-center data is kept even when the
            // response carries no usable user.
            saveUcenter(loginInfo.ucenter[0])
        }
        // A response with no user, or a user without a phone number, skips all setting writes, the
        // login flag and the event.
        if (loginInfo.userinfo.isEmpty() || TextUtils.isEmpty(loginInfo.userinfo[0].phone)) {
            return
        }
        /*保存时间控制设置*/
        //类型
        PrefsUtil.putString("PC_TimeSetting", loginInfo.userinfo[0].setting_type!!)
        //每天
        PrefsUtil.putString(
            "PC_Daily_UseTime", loginInfo.userinfo[0].time_setting!!.everyday!!.use_time
        )
        // Every !! in these writes throws if the server omits a nested object. The exception stops
        // the method before "PC_User", the login flag and the event are written.
        PrefsUtil.putString(
            "PC_Daily_RestTime", loginInfo.userinfo[0].time_setting!!.everyday!!.rest_time
        )
        //工作日
        PrefsUtil.putString(
            "PC_PR_Weekday_UseTime", loginInfo.userinfo[0].time_setting!!.workday!!.use_time
        )
        PrefsUtil.putString(
            "PC_PR_Weekday_RestTime", loginInfo.userinfo[0].time_setting!!.workday!!.rest_time
        )
        //周末
        PrefsUtil.putString(
            "PC_PR_Weekend_UseTime", loginInfo.userinfo[0].time_setting!!.weekend!!.use_time
        )
        PrefsUtil.putString(
            "PC_PR_Weekend_RestTime", loginInfo.userinfo[0].time_setting!!.weekend!!.rest_time
        )

        /*宝宝作息*/
        PrefsUtil.putString(
            "PC_NightRest", loginInfo.userinfo[0].rest_reminder!!.night!!.status!!
        )
        PrefsUtil.putString(
            "PC_WakeTime", loginInfo.userinfo[0].rest_reminder!!.night!!.getup_time!!
        )
        PrefsUtil.putString(
            "PC_SleepTime", loginInfo.userinfo[0].rest_reminder!!.night!!.sleep_time!!
        )
        //宝宝闹钟提醒
        PrefsUtil.putString(
            "PC_BabyAlarm", loginInfo.userinfo[0].rest_reminder!!.alarm!!.status!!
        )
        //刷牙时间
        PrefsUtil.putString(
            "PC_BrushTip", loginInfo.userinfo[0].rest_reminder!!.alarm!!.brush_time!!
        )
        //吃饭时间
        PrefsUtil.putString("PC_EatTip", loginInfo.userinfo[0].rest_reminder!!.alarm!!.eat_time!!)
        //午饭时间
        PrefsUtil.putString(
            "PC_NoonTip", loginInfo.userinfo[0].rest_reminder!!.alarm!!.lunch_time!!
        )
        //提醒宝宝坐好了
        PrefsUtil.putString(
            "PC_SittingTip", loginInfo.userinfo[0].rest_reminder!!.sitting!!.status!!
        )

        //保存用户信息
        PrefsUtil.putString("PC_User", JsonHelper.toJson(loginInfo.userinfo[0]))
        //如果有宝宝信息，则保存yyyyMMdd格式生日
        if (userInfo!!.user_baby != null && !userInfo!!.user_baby!!.isEmpty()) {
            // The stored birthday is in seconds and is multiplied by 1000 for Date. For example,
            // 1583366400 becomes 1583366400000 ms and, in a UTC+8 zone, formats as "20200305".
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyyMMdd")
            val timeStr = sdf.format(Date(userInfo!!.user_baby!![0].birthday * 1000))
            PrefsUtil.putString("PCData_Birthday", timeStr)
        }
        //如果设备列表不为空则进行保存
        if (loginInfo.devicelist.isNotEmpty()) {
            //保存设备列表
            PrefsUtil.putString("PC_DeviceList", JsonHelper.toJson(loginInfo.devicelist))
        }
        //标志为已登录
        PrefsHelper.getInstance().putBoolean("LOGIN", true)
        /*付费用户保存key*/
        if ("1" == userInfo!!.is_pay) {
            // Paid status is the string "1"; any other value, including null, counts as unpaid.
            PayBridge.saveKeys()
        }
        //通知监听器用户信息发生了变化
        EventBus.getDefault().post(LoginStateEvent(true))
        if (userInfo!!.is_pay == "1") {
            // Runs after the login event is posted, and only for paid users.
            AdConfig.getInstance().showBanner()
        }
    }

    /**
     * 保存Ucenter数据
     */
    fun saveUcenter(ucenter: UcenterBean) {
        // Memory and the "PC_Ucenter" string are updated together, so a later initData restores
        // the same object.
        this.ucenter = ucenter
        PrefsUtil.putString("PC_Ucenter", JsonHelper.toJson(ucenter))
    }

    /**
     * 修改本地宝宝性别信息
     */
    fun updateLocalBabySex(sex: String) {
        // If the baby list is empty, a blank BabyInfoBean is added so that index 0 exists. A null
        // userInfo or null baby list makes the !! throw before anything is written.
        if (userInfo?.user_baby!!.isEmpty()) {
            userInfo?.user_baby!!.add(BabyInfoBean())
        }
        userInfo?.user_baby!![0].sex = sex
        PrefsUtil.putString("PC_User", JsonHelper.toJson(userInfo!!))
        PrefsUtil.commit()
    }

    /**
     * 修改本地宝宝昵称信息
     */
    fun updateLocalBabyName(name: String) {
        // An empty name is ignored here, whereas updateLocalBabySex accepts any string.
        if (TextUtils.isEmpty(name)) {
            return
        }
        if (userInfo?.user_baby!!.isEmpty()) {
            userInfo?.user_baby!!.add(BabyInfoBean())
        }
        userInfo?.user_baby!![0].name = name
        PrefsUtil.putString("PC_User", JsonHelper.toJson(userInfo!!))
        PrefsUtil.commit()
    }

    /**
     * 修改本地宝宝生日信息
     */
    fun updateLocalBabyBirthday(birthday: String) {
        // The input must be "yyyy-MM-dd"; other text makes parse throw before any state changes.
        val time = dateFormat.parse(birthday).time

        if (userInfo?.user_baby!!.isEmpty()) {
            userInfo?.user_baby!!.add(BabyInfoBean())
        }
        // The time is stored in seconds, the unit saveOrUpdateLoginInfo multiplies by 1000 when it
        // formats the birthday.
        userInfo?.user_baby!![0].birthday = time / 1000
        PrefsUtil.putString("PC_User", JsonHelper.toJson(userInfo!!))
        PrefsUtil.commit()
        // Writes the same compact form as saveOrUpdateLoginInfo, for example "2020-03-05" becomes
        // "20200305", without a second date conversion.
        val timeStr = birthday.replace("-", "")
        PrefsUtil.putString("PCData_Birthday", timeStr)
    }

    /**
     * 检查用户信息
     */
    fun checkUser() {
        // There is no request when logged out, since the phone number comes from userInfo.
        if (userInfo == null) {
            return
        }
        // The request runs on the io scheduler and its reply is handed to RefreshUserInfoObserver
        // on the main thread.
        ParentCenterApi.get().getUserInfo(
            userInfo!!.phone, DeviceUtil.getDeviceId(App.get())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshUserInfoObserver())
    }

    /**
     * 上传本地设置
     */
    fun updateUserInfo() {
        if (userInfo == null) {
            return
        }
        // This reverses the per-key writes of saveOrUpdateLoginInfo. Each stored setting is copied
        // back into userInfo, so changes made through preferences reach the server. Any missing
        // nested object makes a !! throw before the request is sent.
        userInfo?.setting_type = PrefsUtil.getString("PC_TimeSetting")
        userInfo?.time_setting!!.everyday!!
            .use_time = PrefsUtil.getString("PC_Daily_UseTime")
        userInfo?.time_setting!!.everyday!!
            .rest_time = PrefsUtil.getString("PC_Daily_RestTime")
        userInfo?.time_setting!!.workday!!
            .use_time = PrefsUtil.getString("PC_PR_Weekday_UseTime")
        userInfo?.time_setting!!.workday!!
            .rest_time = PrefsUtil.getString("PC_PR_Weekday_RestTime")
        userInfo?.time_setting!!.weekend!!
            .use_time = PrefsUtil.getString("PC_PR_Weekend_UseTime")
        userInfo?.time_setting!!.weekend!!
            .rest_time = PrefsUtil.getString("PC_PR_Weekend_RestTime")

        userInfo?.rest_reminder!!.night!!.status = PrefsUtil.getString("PC_NightRest")
        userInfo?.rest_reminder!!.night!!.getup_time = PrefsUtil.getString("PC_WakeTime")
        userInfo?.rest_reminder!!.night!!.sleep_time = PrefsUtil.getString("PC_SleepTime")
        userInfo?.rest_reminder!!.alarm!!.status = PrefsUtil.getString("PC_BabyAlarm")
        userInfo?.rest_reminder!!.alarm!!.brush_time = PrefsUtil.getString("PC_BrushTip")
        userInfo?.rest_reminder!!.alarm!!.eat_time = PrefsUtil.getString("PC_EatTip")
        userInfo?.rest_reminder!!.alarm!!.lunch_time = PrefsUtil.getString("PC_NoonTip")
        userInfo?.rest_reminder!!.sitting!!.status = PrefsUtil.getString("PC_SittingTip")
        // The body is a JSON array holding one user object, the same shape in both overloads.
        val body = JsonHelper.toJson(arrayOf(getUserInfoBean()!!))
        ParentCenterApi.get().updateUserInfo(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadSettingsObserver())
    }

    /**
     * 提交修改信息
     */
    fun updateUserInfo(ob: Observer<BaseRespBean<List<LoginInfoBean>>>) {
        // Same preparation as the no-argument overload, but the caller's observer gets the typed
        // response on the main thread. Nothing is sent and the observer is never called when
        // logged out.
        if (userInfo == null) {
            return
        }
        userInfo?.setting_type = PrefsUtil.getString("PC_TimeSetting")
        userInfo?.time_setting!!.everyday!!.use_time = PrefsUtil.getString("PC_Daily_UseTime")
        userInfo?.time_setting!!.everyday!!.rest_time = PrefsUtil.getString("PC_Daily_RestTime")
        userInfo?.time_setting!!.workday!!.use_time = PrefsUtil.getString("PC_PR_Weekday_UseTime")
        userInfo?.time_setting!!.workday!!.rest_time = PrefsUtil.getString("PC_PR_Weekday_RestTime")
        userInfo?.time_setting!!.weekend!!.use_time = PrefsUtil.getString("PC_PR_Weekend_UseTime")
        userInfo?.time_setting!!.weekend!!.rest_time = PrefsUtil.getString("PC_PR_Weekend_RestTime")

        userInfo?.rest_reminder!!.night!!.status = PrefsUtil.getString("PC_NightRest")
        userInfo?.rest_reminder!!.night!!.getup_time = PrefsUtil.getString("PC_WakeTime")
        userInfo?.rest_reminder!!.night!!.sleep_time = PrefsUtil.getString("PC_SleepTime")
        userInfo?.rest_reminder!!.alarm!!.status = PrefsUtil.getString("PC_BabyAlarm")
        userInfo?.rest_reminder!!.alarm!!.brush_time = PrefsUtil.getString("PC_BrushTip")
        userInfo?.rest_reminder!!.alarm!!.eat_time = PrefsUtil.getString("PC_EatTip")
        userInfo?.rest_reminder!!.alarm!!.lunch_time = PrefsUtil.getString("PC_NoonTip")
        userInfo?.rest_reminder!!.sitting!!.status = PrefsUtil.getString("PC_SittingTip")
        val body = JsonHelper.toJson(arrayOf(getUserInfoBean()!!))
        ParentCenterApi.get().updateUserInfo(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ob)
    }

    /** 退出登录请求的回调 */
    private class LogoutObserver : Observer<Any?> {
        override fun onCompleted() {}

        override fun onError(e: Throwable) {}

        override fun onNext(t: Any?) {}
    }

    /** 检查用户信息请求的回调 */
    private class RefreshUserInfoObserver : Observer<Any?> {
        override fun onCompleted() {}

        override fun onError(e: Throwable) {}

        override fun onNext(t: Any?) {}
    }

    /** 上传本地设置请求的回调 */
    private class UploadSettingsObserver : Observer<Any?> {
        override fun onCompleted() {}

        override fun onError(e: Throwable) {}

        override fun onNext(t: Any?) {}
    }
}
