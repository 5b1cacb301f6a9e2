/*
 * Wraps the Umeng social SDK in one process-wide instance for sharing, third-party login, logout
 * and profile lookup. initSdk must run first, because it creates shareApi and registers QQ, and
 * almost every other public method calls through shareApi; initPlatforms separately registers
 * WeChat and Sina, and each registration sets a flag that isPlatformConfigured reports. Shares go
 * through shareOne (numeric type codes, default texts, install check, one-second throttle),
 * shareToPlatform or shareWithBoard; the last two build their image with buildImage and report
 * results to a ShareListener on the main thread. The field shareMedia is shared mutable state:
 * shareOne, authorize, unauthorize and getWeixinInfo write it, and the share helpers, doAuthorize
 * and doDeleteOauth read it later, so overlapping calls can retarget each other. toShareMedia and
 * toShareType translate between ShareType codes and SHARE_MEDIA values.
 */
package com.jalnoren.plugin.umengshare.sharing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalnoren.ads.banner.ConfigManager;
import com.jalnoren.app.App;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.BitmapUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.listeners.AuthListener;
import com.jalnoren.listeners.ShareListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 描述：友盟分享工具类
 */
public class UmengShareUtil {

    /**
     * Log tag used by buildImage when an image path cannot be resolved.
     */
    private String tag = "UmengShare";

    /**
     * Default board settings; passed unchanged to open() in shareWithBoard.
     */
    private ShareBoardConfig boardConfig = new ShareBoardConfig();
    /**
     * Null until initSdk runs; every method that calls through it throws NullPointerException
     * before then.
     */
    private UMShareAPI shareApi;
    /**
     * Each flag is set to true by its config method once both credentials are found, and nothing
     * here sets it back to false.
     */
    private boolean weixinConfigured;
    private boolean qqConfigured;
    private boolean sinaConfigured;

    /**
     * Platform for the operation in progress. The share helpers read it inside runnables posted to
     * the UI thread, so a second shareOne call that lands before the first runnable runs changes
     * where the first share goes.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * Millisecond timestamps for the shareOne throttle; lastShareTime starts at 0, so the first
     * call always passes.
     */
    private long currentTime;
    private long lastShareTime;
    /**
     * Stored by getWeixinInfo and read by the userInfoListener field's onComplete; each call
     * replaces the previous callback.
     */
    private ShareCallback resultCallback;


    /**
     * share type
     */
    public class ShareType {
        public static final int SINA = 1;
        public static final int EMAIL = 2;
        public static final int QZONE = 6;
        public static final int FACEBOOK = 10;
        public static final int TWITTER = 11;
        public static final int WEIXIN = 22;
        public static final int WEIXIN_CIRCLE = 23;
        public static final int QQ = 24;
        public static final int QQ_ZONE_ALT = 25;
        public static final int MORE = 18;
    }

    /**
     * Private, so the only instance is the one built by InstanceHolder.
     */
    private UmengShareUtil() {

    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation runs that once.
     */
    private static class InstanceHolder {
        private final static UmengShareUtil instance = new UmengShareUtil();
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static synchronized UmengShareUtil getInstance() {
        return InstanceHolder.instance;
    }


    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 将 Activity 的结果转交给友盟分享
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent（Activity）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its results here so the SDK can deliver login and share
        // outcomes to the listeners registered in this class.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化友盟分享 SDK
     */
    public void initSdk() {
        // Obtains the SDK entry point with the application object from App.get().
        shareApi = UMShareAPI.get(App.get());
        // SDK debug output follows the app's debug flag. Only QQ is registered here; WeChat and
        // Sina wait for initPlatforms.
        Config.DEBUG = App.get().debug;
        //QQ
        configQQ();
    }

    /**
     * 初始化微信和新浪平台配置
     */
    public void initPlatforms() {
        //Weixin 微信
        configWeixin();
        //Sina 微博
        configSina();
    }

    /**
     * 配置 微信 登录信息
     */
    private void configWeixin() {
        // Both values come from ConfigManager under the keys shown. If either is empty, nothing is
        // registered and weixinConfigured stays false.
        String weixinId = ConfigManager.getString(ConfigManager.getInstance().weixinContext, "and_um_wxappid");
        String weixinSecret = ConfigManager.getString(ConfigManager.getInstance().weixinSecretContext, "and_um_wxappsecrte");

        if (!TextUtils.isEmpty(weixinId) && !TextUtils.isEmpty(weixinSecret)) {
            PlatformConfig.setWeixin(weixinId, weixinSecret);
            weixinConfigured = true;
        }
    }

    /**
     * 配置 新浪 登录信息
     */
    private void configSina() {
        String sinaId = ConfigManager.getString(ConfigManager.getInstance().sinaContext, "and_um_sinaid");
        String sinaKey = ConfigManager.getString(ConfigManager.getInstance().sinaKeyContext, "and_um_sinakey");
        // Both values must be present. The app id (read with "and_um_sinaid") goes in as the app key
        // and "and_um_sinakey" as the secret, as WeChat's id and secret do.
        if (!TextUtils.isEmpty(sinaId) && !TextUtils.isEmpty(sinaKey)) {
            PlatformConfig.setSinaWeibo(sinaId, sinaKey, "http://sns.whalecloud.com");
            sinaConfigured = true;
        }
    }

    /**
     * 配置QQ空间分享信息
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    private void configQQ() {
        // Read from the app's shared preferences with "" as the default, so a missing key skips QQ
        // registration entirely.
        String qqId = App.get().preferences.getString("and_um_qqappid", "");
        String qqKey = App.get().preferences.getString("and_um_qqappkey", "");

        if (!TextUtils.isEmpty(qqId) && !TextUtils.isEmpty(qqKey)) {
            // The stored id loses its first character before going through StringUtil.decode; the
            // key is decoded without trimming. With a stored id "Xabc", decode receives "abc".
            qqId = qqId.substring(1, qqId.length());
            qqId = StringUtil.decode(qqId);
            qqKey = StringUtil.decode(qqKey);

            PlatformConfig.setQQZone(qqId, qqKey);
            qqConfigured = true;
        }
    }

    /**
     * 分享提供的接口
     *
     * @param shareType 1是新浪；6是qq空间
     * @param title     分享的标题
     * @param content   分享的内容
     * @param imagePath 分享的图片路劲
     * @param targetUrl 分享的链接地址
     */
    public void shareOne(Activity activity, Integer shareType, String title, String content, String imagePath, String targetUrl) {
        // Throttle: a call within 1000 ms of the last accepted one, inclusive, returns silently.
        // With lastShareTime 5000, a call at 5800 (difference 800) is dropped and one at 6001
        // (1001) passes. Dropped calls do not move lastShareTime, so repeated taps do not extend
        // the window.
        currentTime = System.currentTimeMillis();
        //点击间隔大于1秒才可以分享，防止重复分享
        if (currentTime - lastShareTime <= 1000) {
            return;
        }
        lastShareTime = currentTime;

        // Null or empty title, content and url fall back to the fixed strings below; the image
        // path stays "" when absent, and the helpers then share without an image.
        String mTitle;//保存title标题
        String mContent;//保存content内容
        String mImagePath = "";//保存分享图片的本地地址
        String mTargetUrl;//保存分享的另一个地址 （复制粘贴网址）

        //设置分享标题判断
        if (title != null && !"".equals(title))
            mTitle = title;
        else
            mTitle = "星星乐园，开启孩子的快乐童年！";

        //设置分享内容判断
        if (content != null && !"".equals(content))
            mContent = content;
        else
            mContent = "分享游戏<星星乐园>！好游戏天天玩！";

        //设置分享图片判断
        if (imagePath != null && !"".equals(imagePath))
            mImagePath = imagePath;

        //设置链接地址（这里是平台的首页）
        if (targetUrl != null && !"".equals(targetUrl))
            mTargetUrl = targetUrl;
        else
            mTargetUrl = "http://www.starpark.example";

        // shareType is unboxed here, so null throws NullPointerException. A code with no case,
        // such as 2, 11, 18 or 25, shares nothing, although lastShareTime has already been updated
        // above.
        switch (shareType) {
            case ShareType.SINA:
                shareMedia = SHARE_MEDIA.SINA;
                // Sina, QZone and QQ ask the SDK whether the app is installed, using App's current
                // activity rather than the activity argument; WeChat uses AppInstallHelper
                // instead, and Facebook is not checked.
                if (shareApi.isInstall(App.get().currentActivity, shareMedia))
                    shareTextImage(activity, mTitle, mContent, mTargetUrl, mImagePath);
                else
                    ToastUtil.showToast("您的设备上还没有安装微博哦~");
                break;
            case ShareType.QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                if (shareApi.isInstall(App.get().currentActivity, shareMedia))
                    shareQQImageRes(activity, mTitle, mContent, mTargetUrl, mImagePath);
                else
                    ToastUtil.showToast("您的设备上还没有安装QQ哦~");
                break;
            case ShareType.FACEBOOK:
                shareMedia = SHARE_MEDIA.FACEBOOK;
                shareFacebook(activity, mTitle, mContent, mTargetUrl, mImagePath);
                break;
            case ShareType.WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                if (AppInstallHelper.isWeixinInstalled())
                    shareWebWeixin(activity, mTitle, mContent, mTargetUrl, mImagePath);
                else
                    ToastUtil.showToast("您的设备上还没有安装微信哦~");
                break;
            case ShareType.WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (AppInstallHelper.isWeixinInstalled())
                    shareWebWeixinCircle(activity, mTitle, mContent, mTargetUrl, mImagePath);
                else
                    ToastUtil.showToast("您的设备上还没有安装微信哦~");
                break;
            case ShareType.QQ:
                shareMedia = SHARE_MEDIA.QQ;
                if (shareApi.isInstall(App.get().currentActivity, shareMedia))
                    shareQQImageFile(activity, mTitle, mContent, mTargetUrl, mImagePath);
                else
                    ToastUtil.showToast("您的设备上还没有安装QQ哦~");
                break;
        }
    }

    /**
     * 分享图片和文字
     */
    private void shareQQImageFile(final Activity activity, final String title, final String content, final String url, final String imagePath) {
        // Posted to the UI thread. If the activity lacks window focus when the runnable runs, the
        // share is skipped without any message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.hasWindowFocus()) {
                    UMImage image = null;
                    // A null path fails at the null test and an empty one at the first test;
                    // either way image stays null.
                    if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
                    }
                    // Only the content text and the image are sent; title and url are not passed
                    // on for QQ.
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(content)
                            .withMedia(image)
                            .share();
                }
            }
        });
    }

    /**
     * 分享图片和文字
     */
    private void shareQQImageRes(final Activity activity, final String title, final String content, final String url, final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.hasWindowFocus()) {
                    UMImage image = null;
                    if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                        // Same as shareQQImageFile, except the bitmap is decoded by
                        // BitmapUtils.decodeFile.
                        image = new UMImage(activity, BitmapUtils.decodeFile(imagePath));
                    }
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(content)
                            .withMedia(image)
                            .share();
                }
            }
        });
    }

    /**
     * 分享文字和图片（直接发送到微博）
     */
    private void shareTextImage(final Activity activity, final String title, final String content, final String url, final String imagePath) {
        // Unlike the other helpers, this runs directly on the caller's thread instead of being
        // posted with runOnUiThread.
        if (activity.hasWindowFocus()) {
            UMImage image = null;
            if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
            }

            new ShareAction(activity)
                    .withText(content + url)
                    .withMedia(image)
                    .setPlatform(shareMedia)
                    .share();
        }
    }

    /**
     * 封装一个吊起 网页的分享
     *
     * @param targetUrl
     * @param title
     * @param thumbImage
     * @return
     */
    private UMWeb buildWebPage(String targetUrl, String title, UMImage thumbImage) {
        // Builds a link card with a thumbnail and a title but no description.
        UMWeb media = new UMWeb(targetUrl);
        media.setThumb(thumbImage);
        media.setTitle(title);
        return media;
    }

    /**
     * 分享网页（分享到微信）
     *
     * @param activity  分享的课类
     * @param title     分享的标题
     * @param content   分享的内容
     * @param imagePath 分享图片的绑定地址
     * @param targetUrl 分享的目标地址
     */
    private void shareWebWeixin(final Activity activity, final String title, final String content, final String targetUrl, final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.hasWindowFocus()) {
                    UMImage image = null;
                    if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                        image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
                    }

                    // The link card gets the title, an empty description and the optional
                    // thumbnail; the content travels separately as share text.
                    UMWeb mediaObject = new UMWeb(targetUrl, title, "", image);

                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(content)
                            .withMedia(mediaObject)
                            .share();

                }
            }
        });

    }

    /**
     * 分享到朋友圈
     *
     * @param activity  分享的课类
     * @param title     分享的标题
     * @param content   分享的内容
     * @param imagePath 分享图片的绑定地址
     * @param targetUrl 分享的目标地址
     */
    private void shareWebWeixinCircle(final Activity activity, final String title, final String content, final String targetUrl, final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.hasWindowFocus()) {
                    UMImage image = null;
                    if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                        image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
                    }
                    // Same card as the WeChat chat share; only shareMedia, set to WEIXIN_CIRCLE by
                    // shareOne, differs.
                    UMWeb mediaObject = new UMWeb(targetUrl, title, "", image);

                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(content)
                            .withMedia(mediaObject)
                            .share();
                }
            }
        });
    }


    /**
     * 分享网页到Facebook上
     *
     * @param activity  分享的课类
     * @param title     分享的标题
     * @param content   分享的内容
     * @param imagePath 分享图片的绑定地址
     * @param targetUrl 分享的目标地址
     */
    private void shareFacebook(final Activity activity, final String title, final String content, final String targetUrl, final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.hasWindowFocus()) {
                    UMImage image = null;

                    // Facebook receives plain text plus an optional image, not a link card; the
                    // target url is dropped.
                    if (!"".equals(imagePath) && imagePath != null && imagePath.length() > 0) {
                        image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
                    }
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(content)
                            .withMedia(image)
                            .share();
                }

            }
        });

    }

    /**
     * 登录授权提供的接口
     *
     * @param shareType 1是新浪；22是微信
     */
    public void authorize(Integer shareType) {
        // Only SINA and WEIXIN change shareMedia. Any other code leaves whatever an earlier call
        // stored, and doAuthorize then uses that platform.
        switch (shareType) {
            case ShareType.SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case ShareType.WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
        }
        doAuthorize();
    }

    private void doAuthorize() {
        // Runs only when the platform app is installed. Otherwise, and whatever the outcome of the
        // login, nothing reaches the caller, because oauthListener's callbacks are empty.
        if (shareApi.isInstall(App.get().currentActivity, shareMedia)) {
            shareApi.doOauthVerify(App.get().currentActivity, shareMedia, oauthListener);
        }
    }

    /**
     * 第三方登录回调监听器
     */
    private UMAuthListener oauthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }

    };

    /**
     * 分享结果日志监听器
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.d("umeng share util onResult", "arg0===" + share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.d("umeng share util onError", "arg0===" + share_media);
            LogUtils.d("umeng share util onError", "arg1===" + throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.d("umeng share util onCancel", "arg0===" + share_media);
        }
    };

    /**
     * 获取用户信息
     *
     * @param listener
     */
    public void getUserInfo(int shareType, AuthListener listener) {
        // The result comes back asynchronously through the per-call listener built below, always
        // on the UI thread of App's current activity.
        shareApi.getPlatformInfo(App.get().currentActivity, toShareMedia(shareType), userInfoListener(listener));

    }

    /**
     * Shares its name with the field userInfoListener. Java keeps methods and fields apart, so
     * getUserInfo gets this per-call listener while getWeixinInfo passes the field.
     */
    private UMAuthListener userInfoListener(final AuthListener callback) {
        return new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(final SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Joins keys with commas: index counts the items, and a comma follows each
                        // item while index <= size - 1, that is, after every item but the last.
                        // Keys a, b, c give "a,b,c"; an empty map gives "". The values loop below
                        // works the same way.
                        int index = 0;
                        String keys = "";
                        for (String key : map.keySet()) {
                            index++;
                            keys += key;
                            if (index <= map.keySet().size() - 1) {
                                keys += ",";
                            }
                        }
                        index = 0;
                        String value = "";
                        for (String val : map.values()) {
                            index++;
                            value += val;
                            if (index <= map.values().size() - 1) {
                                value += ",";
                            }
                        }
                        // Status 200 marks success, with the comma-joined key and value strings.
                        callback.onAuth(toShareType(share_media), 200, keys, value);
                    }
                });
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, int i, final Throwable throwable) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 marks an error; the detail is the throwable's message, which
                        // may be null.
                        callback.onAuth(toShareType(share_media), 0, "error", throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media, int i) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status -1 marks a cancel. These AuthListener codes differ from the
                        // ShareListener codes used in the share methods, where error is -1 and
                        // cancel is 0.
                        callback.onAuth(toShareType(share_media), -1, "error", "cancel");
                    }
                });
            }

        };
    }

    /**
     * Depends on App's current activity being non-null when the SDK calls back.
     */
    private void runOnMainThread(Runnable runnable) {
        App.get().currentActivity.runOnUiThread(runnable);
    }

    /**
     * The local variable shadows the field, so this lookup never changes the shared shareMedia.
     * Any unlisted code falls to SHARE_MEDIA.MORE.
     */
    private SHARE_MEDIA toShareMedia(int shareType) {
        SHARE_MEDIA shareMedia;
        switch (shareType) {
            case ShareType.SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case ShareType.QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case ShareType.QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case ShareType.FACEBOOK:
                shareMedia = SHARE_MEDIA.FACEBOOK;
                break;
            case ShareType.TWITTER:
                shareMedia = SHARE_MEDIA.TWITTER;
                break;
            case ShareType.WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case ShareType.WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                shareMedia = SHARE_MEDIA.MORE;
                break;
        }
        return shareMedia;
    }

    /**
     * Reverse lookup; any platform not listed, including MORE, gives ShareType.MORE (18).
     */
    private int toShareType(SHARE_MEDIA smedia) {
        int type = ShareType.MORE;
        if (SHARE_MEDIA.FACEBOOK.equals(smedia)) {
            type = ShareType.FACEBOOK;
        } else if (SHARE_MEDIA.TWITTER.equals(smedia)) {
            type = ShareType.TWITTER;
        } else if (SHARE_MEDIA.SINA.equals(smedia)) {
            type = ShareType.SINA;
        } else if (SHARE_MEDIA.QZONE.equals(smedia)) {
            type = ShareType.QZONE;
        } else if (SHARE_MEDIA.QQ.equals(smedia)) {
            type = ShareType.QQ;
        } else if (SHARE_MEDIA.WEIXIN.equals(smedia)) {
            type = ShareType.WEIXIN;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(smedia)) {
            type = ShareType.WEIXIN_CIRCLE;
        }
        return type;
    }

    /**
     * 取消授权提供的接口
     *
     * @param shareType 1是新浪；22是微信
     */
    public void unauthorize(Integer shareType) {
        // Same selection rule as authorize: other codes reuse the previously stored shareMedia.
        switch (shareType) {
            case ShareType.SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case ShareType.WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
        }
        doDeleteOauth();
    }

    /**
     * 删除用户信息
     */
    private void doDeleteOauth() {
        // Removes the stored login only when the platform app is installed. deleteOauthListener
        // ignores every outcome, so the caller hears nothing either way.
        if (shareApi.isInstall(App.get().currentActivity, shareMedia)) {
            shareApi.deleteOauth(App.get().currentActivity, shareMedia, deleteOauthListener);
        }
    }

    /**
     * 删除用户信息回调监听器
     */
    private UMAuthListener deleteOauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }

    };

    /**
     * Unlike unauthorize, this maps the code with toShareMedia, skips the install check and
     * reports 200, 0 or -1 through AuthListener on the UI thread.
     */
    public void deleteAuth(int shareType, final AuthListener listener) {
        shareApi.deleteOauth(App.get().currentActivity, toShareMedia(shareType), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(final SHARE_MEDIA share_media, int i, Map<String, String> map) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuth(toShareType(share_media), 200, "message", "success");
                    }
                });
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, int i, final Throwable throwable) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuth(toShareType(share_media), 0, "error", throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media, int i) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuth(toShareType(share_media), -1, "error", "cancel");
                    }
                });
            }
        });
    }

    /**
     * 判断是否授权
     *
     * @param shareType
     * @return
     */
    public boolean isAuthorized(int shareType) {
        // An unmapped code asks the SDK about SHARE_MEDIA.MORE.
        return shareApi.isAuthorize(App.get().currentActivity, toShareMedia(shareType));
    }


    /**
     * 获取微信登录用户信息
     *
     * @return
     */
    public String getWeixinInfo(ShareCallback callback) {
        // Always returns "" at once. The profile arrives later through callback.onInfo, and
        // only if WeChat is already authorised.
        resultCallback = callback;
        // Writes the shared field, so a share helper whose runnable has not run yet would then
        // target WeChat.
        shareMedia = SHARE_MEDIA.WEIXIN;
        if (shareApi.isAuthorize(App.get().currentActivity, shareMedia)) {
            // With no argument list, this is the userInfoListener field, not the method of the
            // same name.
            shareApi.getPlatformInfo(App.get().currentActivity, shareMedia, userInfoListener);
        }
        return "";
    }

    /**
     * 获取了用户资料回调监听器
     */
    private UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Sends the whole profile map as its toString() text. onError and onCancel are empty,
            // so a failed lookup never reaches resultCallback.
            resultCallback.onInfo(map.toString());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }

    };

    public void shareWithBoard(int[] shareTypes, String content, String imagePath, final String title, String url, final ShareListener listener) {
        // One board entry per code, in input order; unmapped codes add SHARE_MEDIA.MORE entries,
        // and an empty array gives an empty list.
        SHARE_MEDIA[] medias = new SHARE_MEDIA[shareTypes.length];
        for (int i = 0; i < shareTypes.length; i++) {
            medias[i] = toShareMedia(shareTypes[i]);
        }
        ShareAction action = new ShareAction(App.get().currentActivity);
        // Without a url the share is text plus an optional image; with one it is a link card whose
        // title is the title, whose thumbnail is the image and whose description is the content,
        // sent along with the same text.
        if (TextUtils.isEmpty(url)) {
            action.setDisplayList(medias)
                    .withText(content)
                    .withMedia(buildImage(imagePath));
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(buildImage(imagePath));  //缩略图
            web.setDescription(content);
            action.setDisplayList(medias)
                    .withText(content)
                    .withMedia(web);
        }
        // ShareListener status codes: 200 success, -1 error with the throwable's message, 0
        // cancel.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(final SHARE_MEDIA share_media) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShare(toShareType(share_media), 200, "success");
                    }
                });
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
                // The error path reaches the main thread through the SDK's QueuedWork rather than
                // through App's current activity.
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShare(toShareType(share_media), -1, throwable.getMessage());
                    }

                });
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShare(toShareType(share_media), 0, "cancel");
                    }
                });
            }
        }).open(boardConfig);
    }


    public void shareToPlatform(String content, String imagePath, final String title, String url, int shareType, final ShareListener listener) {
        // Builds the same media as shareWithBoard but for a single platform, and shares at once
        // without showing a board.
        ShareAction action = new ShareAction(App.get().currentActivity);
        
        if (TextUtils.isEmpty(url)) {
            action.setPlatform(toShareMedia(shareType))
                    .withText(content)
                    .withMedia(buildImage(imagePath));
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(buildImage(imagePath));  //缩略图
            web.setDescription(content);
            action.setPlatform(toShareMedia(shareType))
                    .withText(content)
                    .withMedia(web);
        }
        action
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(final SHARE_MEDIA share_media) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onShare(toShareType(share_media), 200, "success");
                            }
                        });
                    }

                    @Override
                    public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
                        QueuedWork.runInMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onShare(toShareType(share_media), -1, throwable.getMessage());
                            }

                        });
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA share_media) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onShare(toShareType(share_media), 0, "cancel");
                            }
                        });
                    }
                }).share();
    }

    /**
     * Turns a path string into an image, or null when the path is null, empty or unresolvable.
     * Paths beginning with "http" (https included) go to the SDK as URLs, "assets/" paths are read
     * through AssetManager, "res/" paths become drawable lookups, and anything else is treated as
     * a local file.
     */
    private UMImage buildImage(String imagePath) {
        UMImage umImage = null;
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.startsWith("http")) {
                umImage = new UMImage(App.get().currentActivity, imagePath);
            } else if (imagePath.startsWith("assets/")) {
                AssetManager am = App.get().currentActivity.getResources().getAssets();
                // Whatever StringUtil.removePrefix returns is the asset name that is opened; an
                // empty result skips the asset entirely.
                String image = StringUtil.removePrefix(imagePath);
                if (!TextUtils.isEmpty(image)) {
                    InputStream is = null;
                    try {
                        is = am.open(image);
                        // A stream that cannot be decoded gives a null bitmap, which is still
                        // wrapped in a UMImage.
                        umImage = new UMImage(App.get().currentActivity, BitmapFactory.decodeStream(is));
                    } catch (IOException e) {
                        // An asset that cannot be opened is only logged, so the method returns
                        // null.
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether decoding succeeded or not.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (imagePath.startsWith("res/")) {
                String image = StringUtil.removePrefix(imagePath);
                
                if (!TextUtils.isEmpty(image)) {
                    // The drawable name is the text before the first dot: "icon.png" becomes
                    // "icon". A name with no dot, or one starting with a dot, makes dot less than
                    // 1, so it is only logged and the result stays null.
                    int dot = image.indexOf(".");
                    if (dot > 0) {
                        String imageName = image.substring(0, dot);
                        int resId = ResContainer.getResourceId(App.get().currentActivity,
                                "drawable",
                                imageName);
                        umImage = new UMImage(App.get().currentActivity, resId);
                    } else {
                        LogUtils.d(tag, "### 请检查你传递的图片路径 : " + imagePath);
                    }
                }
            } else {
                // Any other string is a file path; a missing file is logged and gives null.
                File file = new File(imagePath);
                if (file.exists()) {
                    umImage = new UMImage(App.get().currentActivity, file);
                } else {
                    LogUtils.d(tag, "### 要分享的本地图片不存在");
                }
            }
        }
        
        return umImage;
    }

    /**
     * 友盟日志是否需要打印至Console
     *
     * @param isEnabled true 是打印，否则否
     */
    public void setLogEnabled(boolean isEnabled) {
        // Switches the SDK's console logging.
        Log.LOG = isEnabled;
    }

    /**
     * 判断第三方平台是否可用
     * 1 新浪，2 QQ，3 微信
     *
     * @param platform
     * @return
     */
    public boolean isPlatformConfigured(int platform) {
        // These platform numbers are separate from ShareType: 1 Sina, 2 QQ, 3 WeChat. Any other
        // value returns false.
        switch (platform) {
            case 1:
                return sinaConfigured;
            case 2:
                return qqConfigured;
            case 3:
                return weixinConfigured;
        }
        return false;
    }

}
