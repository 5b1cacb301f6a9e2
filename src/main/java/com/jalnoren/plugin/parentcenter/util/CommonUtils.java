/*
 * Static helpers used across the plugin: dp-to-pixel conversion, screen size, network and
 * installed-app checks, launching other apps, device id lookup, parameter encryption, emoji
 * decoding, preference flags and time formatting. Most helpers reach the system through App.get()
 * or a Context passed in. The preference helpers come in setter and getter pairs, and each pair
 * shares one fixed PrefsHelper key. All callers share three static fields: lastClickTime for click
 * throttling, and one StringBuilder with its Formatter that both time formatters reuse.
 * decodeEmoji relies on toUnicodeEscape and unicodeToString to turn runs of hex digits back into
 * characters.
 */
package com.jalnoren.plugin.parentcenter.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.utils.DataStore;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ToastUtil;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.security.PublicKey;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用功能方法
 */
public class CommonUtils {

    /**
     * Backing buffer of formatter. The time formatters clear it before each use, or every result
     * would also hold all earlier output.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Time of the last click that isFastClick let through; it starts at 0, so the first click
     * always passes.
     */
    private static long lastClickTime;

    private CommonUtils() {
    }

    /**
     * 防止快速点击重复事件
     */
    public static boolean isFastClick() {
        // A click less than 800 ms after the last accepted click is reported as fast and does not
        // move lastClickTime, so the window counts from the accepted click. Clicks at 1000, 1500
        // and 1900 ms give false, true, false. A gap of zero or less, as in the same millisecond
        // or after a clock change, counts as not fast.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + (0.5f));
    }

    public static int dp2pxByApp(float dpVal) {
        // Same rounding as dp2px, but it uses the application's display metrics, so no Context is
        // needed.
        return (int) (dpVal * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMinScreenSize() {
        DisplayMetrics dm = App.get().getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Taking the smaller side makes the result independent of which side is currently the
        // width.
        return Math.min(widthPixels, heightPixels);
    }

    public static int getMaxScreenSize() {
        DisplayMetrics dm = App.get().getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return Math.max(widthPixels, heightPixels);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // The context argument is not used; the check is handed to NetworkUtils.
        return NetworkUtils.isConnected();
    }

    /**
     * 使用的是否是移动网络
     */
    public static boolean isMobileNetwork() {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) App.get().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            //获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when there is an active network and its type is mobile. No service, no
            // active network or any other type all give false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取版本信息
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 0 if the package lookup throws, so a result of 0 means the version could not be
        // read.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static boolean isWeixinInstalled(Context context) {
        PackageManager pkManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pkManager.getInstalledPackages(0);
        // Compares each installed package name exactly with the one id; a null list or no match
        // gives false.
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo pakInfo = paklist.get(i);
                if (pakInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    //打开微信
    public static void openWeixin(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets startActivity work when context is not an Activity. If the target is
            // absent, ActivityNotFoundException is caught and a toast is shown instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
        }
    }


    public static boolean isNetConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        return null != mNetworkInfo && mNetworkInfo.isConnected();
    }

    public static boolean isPhoneNumber(String number) {
        // Allows an optional leading 0, then 1, then one of 3, 4, 5, 7 or 8, then exactly nine
        // digits. 13800000000 and 013800000000 match; 16000000000 and 1380000000 (one digit short)
        // do not.
        String regex = "^0?1[34578]\\d{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 获取DeviceId
     *
     * @param context
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a SecurityException when the permission is not granted,
            // leaves deviceId empty so the fallback below is tried.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            deviceId = "";
        }
        // Falls back to ANDROID_ID when the telephony id is null or empty. If that lookup also
        // throws, the method returns whatever deviceId held, which may be null.
        if (TextUtils.isEmpty(deviceId)) {
            try {

                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                        .ANDROID_ID);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return deviceId;
    }


    public static String rsaEncryptParams(Map<String, String> sortedMap, String publicKey) {
        String encryptParamString = "";
        try {
            // The sign source built from sortedMap is encrypted with the parsed public key, and
            // the bytes are turned into text. getBytes() uses the platform default charset. Any
            // exception along the way makes the method return an empty string.
            String signSrc = ParamHelper.instance.buildSignSource(sortedMap);
            PublicKey publicK = RsaUtil.getPublicKey(publicKey);
            byte[] publicEncryptData = RsaUtil.encryptByPublicKey(signSrc.getBytes(), publicK);
            encryptParamString = BytesEncoder.encode(publicEncryptData);
            return encryptParamString;
        } catch (Exception e) {

        }

        return encryptParamString;

    }

    /**
     * 昵称解码，包括表情兼容
     *
     * @param nickName
     */
    public static String decodeEmoji(String nickName) {

        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(nickName)) {

            return "";

        } else {
            // Every [emoji:...] token is replaced with the characters its hex digits encode.
            // appendReplacement and appendTail copy the text between and after tokens unchanged.
            String pattern = "\\[emoji:(\\S+?)\\]";
            Matcher ma = Pattern.compile(pattern).matcher(nickName);
            StringBuffer stringBuffer = new StringBuffer();
            while (ma.find()) {
                String group = toUnicodeEscape(ma.group(0).substring(7, ma.group(0).length() - 1));
                ma.appendReplacement(stringBuffer, unicodeToString(group));
            }
            ma.appendTail(stringBuffer);
            return stringBuffer.toString();
        }

    }


    /**
     * 将emoji转为字符串
     *
     * @param emoji
     */
    public static String toUnicodeEscape(String emoji) {

        StringBuffer stringBuffer = new StringBuffer(emoji);

        for (int i = 0; i < stringBuffer.length(); i += 6) {

            stringBuffer.insert(i, "\\u");

        }
        return stringBuffer.toString();
    }

    /**
     * 将字符串转为emoji
     *
     * @param string
     */
    public static String unicodeToString(String string) {

        if (string == null) {

            string = "";

        }

        if (string.indexOf("\\u") == -1) {

            return string;
        }

        StringBuffer sb = new StringBuffer(1000);

        for (int i = 0; i < string.length() - 5; i += 6) {
            String strs = string.substring(i, i + 6);
            String str = strs.substring(2);
            char ch = (char) 0;
            for (int j = 0; j < str.length(); j++) {
                char charAt = str.charAt(j);
                // Lowercase a to f become 10 to 15 ('\f' is 12 and '\r' is 13). Every other
                // character is read as a decimal digit by subtracting '0'.
                switch (charAt) {
                    case 'a':
                        charAt = 10;
                        break;
                    case 'b':
                        charAt = 11;
                        break;
                    case 'c':
                        charAt = '\f';
                        break;
                    case 'd':
                        charAt = '\r';
                        break;
                    case 'e':
                        charAt = 14;
                        break;
                    case 'f':
                        charAt = 15;
                        break;
                    default:
                        charAt = (char) (charAt - 48);
                        break;
                }

                // Each digit is shifted into its 4-bit place counted from the right end: for 263a,
                // 2<<12 + 6<<8 + 3<<4 + 10 = 0x263A.
                ch += (char) (charAt << ((str.length() - j - 1) * 4));
            }
            sb.append(ch);
        }

        return sb.toString();

    }

    /**
     * Each getter below returns its default until the matching setter has run once: false for the
     * two no-login tips, and true for the two red dots and the guide.
     */
    public static void setRestNoLoginTip(boolean isFirst) {
        PrefsHelper.getInstance().putBoolean("rest_nologin_tip", isFirst);
    }

    public static boolean isRestNoLoginTip() {
        return PrefsHelper.getInstance().getBoolean("rest_nologin_tip", false);
    }

    public static void setBabyInfoNoLoginTip(boolean isFirst) {
        PrefsHelper.getInstance().putBoolean("babyinfo_nologin_tip", isFirst);
    }

    public static boolean isBabyInfoNoLoginTip() {
        return PrefsHelper.getInstance().getBoolean("babyinfo_nologin_tip", false);
    }

    public static void setMineRedDot(boolean show) {
        PrefsHelper.getInstance().putBoolean("mine_reddot", show);
    }

    public static boolean isMineRedDot() {
        return PrefsHelper.getInstance().getBoolean("mine_reddot", true);
    }

    public static void setBabyInfoRedDot(boolean show) {
        PrefsHelper.getInstance().putBoolean("babyinfo_reddot", show);
    }

    public static boolean isBabyInfoRedDot() {
        return PrefsHelper.getInstance().getBoolean("babyinfo_reddot", true);
    }

    public static void setShowGuide(boolean isShow) {
        PrefsHelper.getInstance().putBoolean("show_guide", isShow);
    }

    public static boolean isShowGuide() {
        return PrefsHelper.getInstance().getBoolean("show_guide", true);
    }

    public static void shakeView(View view) {
        // Grows the view to 130% around its centre over 180 ms. The single repeat in REVERSE mode
        // then shrinks it back, so the whole pulse takes 360 ms and ends at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(180);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * 设置家长中心签名
     *
     * @param sign 签名
     */
    public static void setSign(String sign) {
        PrefsHelper.getInstance().putString("sign", sign);
    }

    public static String getSign() {
        return PrefsHelper.getInstance().getString("sign");
    }

    public static String appendSign(String url) {
        // A null or empty url gives an empty string. Otherwise the sign goes after & when the url
        // already has ?, and after ? when it does not: a?b=1 becomes a?b=1&sign=S, and a becomes
        // a?sign=S. The sign is added without URL encoding.
        return TextUtils.isEmpty(url) ? "" : url.contains("?") ? url + "&sign=" + getSign() : url + "?sign=" + getSign();
    }

    public static boolean openQQ() {
        boolean isSuccess = false;
        Intent qqIntent = new Intent();
        // The intent has no explicit component, so the system picks the app that handles this URI
        // scheme.
        qqIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom" +
                "%3" +
                "Dapp%26p" +
                "%3Dandroid%26" +
                "k" +
                "%3D" + "YOUR_QQ_GROUP_KEY"));
        try {
            // Needs App.get().currentActivity to be non-null; any failure to start, including that,
            // reports QQ missing and returns false.
            App.get().currentActivity.startActivity(qqIntent);
            isSuccess = true;
        } catch (Exception e) {
            ToastUtil.showToast("您的设备上还没有安装QQ哦~");
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 获取App名
     */
    public static String getAppName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = App.get().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(App.get().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * 获取App图标
     *
     * @param pakage
     */
    public static Drawable getAppIcon(String pakage) {
        Drawable appDrawableIcon = null;
        try {
            // Returns null when no package has that name.
            appDrawableIcon = App.get().getPackageManager().getApplicationIcon(pakage);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appDrawableIcon;
    }

    /**
     * 获取App版本名称
     *
     * @param pakage
     */
    public static String getAppVersionName(String pakage) {
        String version = "";
        try {
            // Returns an empty string when the package is not found.
            version = App.get().getPackageManager().getPackageInfo(pakage, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 生成一个网页的<code/>UMWeb</code/>实例
     *
     * @param url         分享连接
     * @param title       分享标题
     * @param thumbImg    缩略图
     * @param description 描述
     * @return 分享实例
     */
    public static UMWeb createUMWeb(String url, String title, UMImage thumbImg, String description) {
        // Sets all four fields on a new share object as given; none of the arguments is checked.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumbImg);
        web.setDescription(description);
        return web;
    }

    public static String getBirthdayAgeRange() {
        String birthdayString = StringUtil.convert(DataStore.getInstance().get("PCData_Birthday"));
        String rangeText;
        // A missing or empty stored value gives the all-ages label. The codes 1 to 4 give the
        // range that starts at that age, and any other value, such as 7 or 0, falls to the 5+
        // label.
        if (TextUtils.isEmpty(birthdayString)) {
            rangeText = "通龄";
        } else {
            switch (birthdayString) {
                case "1":
                    rangeText = "1-2岁";
                    break;
                case "2":
                    rangeText = "2-3岁";
                    break;
                case "3":
                    rangeText = "3-4岁";
                    break;
                case "4":
                    rangeText = "4-5岁";
                    break;
                default:
                    rangeText = "5+岁";
                    break;
            }
        }
        return rangeText;
    }

    /**
     * Converts milliseconds to minutes:seconds format.
     * Hours are not shown.
     *
     * @param timeMs the time to convert in milliseconds
     * @return the minutes:seconds representation of the given duration
     */
    public static String formatMillis(long timeMs) {
        // 125000 ms gives 125 s, so 5 seconds and 2 minutes, formatted as 02:05. Minutes wrap at
        // 60, so 3725000 ms also gives 02:05.
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared buffer so the returned string holds only this call's output.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%02d:%02d", minutes, seconds).toString() : formatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Converts seconds to minutes:seconds format.
     * Hours are not shown.
     *
     * @param seconds the time to convert in seconds
     * @return the minutes:seconds representation of the given duration
     */
    public static String formatSeconds(long seconds) {
        // Same breakdown as formatMillis, without the division: 3725 s gives 02:05, because
        // minutes wrap at 60 and the hour is dropped.
        int totalSeconds = (int) seconds;
        int s = totalSeconds % 60;
        int m = totalSeconds / 60 % 60;
        int h = totalSeconds / 3600;
        // Shares the same static buffer as formatMillis and clears it first for the same reason.
        formatBuilder.setLength(0);
        return h > 0 ? formatter.format("%02d:%02d", m, s).toString() : formatter.format("%02d:%02d", m, s)
                .toString();
    }

    public static int getStringLength(String value) {
        int valueLength = 0;
        // Each char from U+4E00 to U+9FA5 counts 2 and every other char counts 1, so ab中 gives 4.
        // A character outside the BMP is two chars and counts 1 + 1. A null value throws when
        // length() is called.
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }


}
