/*
 * Drives the pre-roll and pause ads on the video screen. loadAdData parses the ad JSON into
 * background, pre-roll and pause materials, then fills them from the local ad folder or fetches
 * third-party data asynchronously and patches the same materials when it arrives. show() must run
 * first: it loads pre-roll and background data and lays out the pause views that the pause, hide
 * and click methods use. The pre-roll counts down once per second on a Handler and tells the
 * listener when it ends, while pause ads are reloaded on every pause. Both ads share one
 * MediaPlayer, and shows and clicks are reported to the tracker.
 */
package com.jalnoren.plugin.videool.playback;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.MaterialBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.bridge.VerifyBridge;
import com.jalnoren.network.ThirdPartyAdClient;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.listener.AdPlayerListener;
import com.jalnoren.ads.banner.TrackingPinger;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppDownloadHelper;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.BitmapUtils;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.widgets.BBRoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * class：MV页广告控制器
 */
public class VideoAdController {

    /**
     * 打印log用的tag
     */
    private String tag = "MV界面广告";
    /**
     * 暂停广告根布局
     */
    private RelativeLayout pauseRoot;
    /**
     * 暂停广告内框布局
     */
    private RelativeLayout pauseFrame;
    /**
     * 暂停广告图片
     */
    private BBRoundImageView pauseImage;
    /**
     * 暂停广告右上关闭按钮
     */
    private ImageView pauseClose;
    /**
     * 暂停广告右下角广告tip
     */
    private TextView pauseAdTip;
    /**
     * 开始广告根布局
     */
    private RelativeLayout preRoot;
    /**
     * 开始广告图片
     */
    private ImageView preImage;
    /**
     * 开始广告右下角广告tip
     */
    private TextView preAdTip;
    /**
     * 开始广告倒计时TextView
     */
    private TextView preTime;
    /**
     * 倒计时Handler
     */
    private CountdownTimer countdownTimer;
    /**
     * 广告播放状态回调
     */
    private AdPlayerListener listener;
    /**
     * 当前点击的素材
     */
    private MaterialBean clickedMaterial;
    /**
     * 广告数据
     */
    private LocalADBean adData;
    /**
     * 背景图片
     */
    private MaterialBean backgroundMaterial;
    /**
     * 开始素材
     */
    private MaterialBean preMaterial;
    /**
     * 开始第三方广告
     */
    private ThirdPartyADBean preThirdAd;
    /**
     * 暂停素材
     */
    private MaterialBean pauseMaterial;
    /**
     * 暂停第三方广告
     */
    private ThirdPartyADBean pauseThirdAd;
    /**
     * 播放声音器
     */
    private MediaPlayer mediaPlayer;
    /**
     * Activity
     */
    private BaseActivity activity;
    /**
     * 手机屏幕宽
     */
    private float screenWidth;
    /**
     * 手机屏幕高
     */
    private float screenHeight;
    /**
     * 倒计时间隔(毫秒)
     */
    private final int intervalMs = 1000;
    /**
     * 开始广告剩余时长(单位:秒)，用于广告倒计时
     */
    private float remainingSeconds;
    /**
     * 如果MV广告没有设置时长，默认时长5秒
     */
    private String defaultDuration = "5";

    /**
     * 实例化VideoAdController类
     *
     * @param listener      接口实现
     * @param activity      Activity
     * @param screenWidth   屏幕宽
     * @param screenHeight  屏幕高
     */
    public VideoAdController(AdPlayerListener listener, BaseActivity activity, float screenWidth, float screenHeight) {
        // Only stores the arguments; no views are looked up and no ad data is loaded until show()
        // is called.
        this.listener = listener;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 重置上次广告数据，并获取广告类型、给广告素材填充数据。
     */
    private void loadAdData(String type) {
        // 重置上次的广告数据（暂停广告只重置暂停素材）
        if (!"2".equals(type)) {
            // Type "2" is the pause request: it keeps adData and the pre-roll and background
            // materials, while every request clears pauseMaterial before reloading it.
            adData = null;
            backgroundMaterial = null;
            preMaterial = null;
        }
        pauseMaterial = null;
        // 无网络时不加载广告
        if (!NetworkUtils.isConnected()) {
            // With no connection nothing is loaded, so the materials stay null and show() reports
            // no pre-roll.
            return;
        }
        // 16 is the slot number passed to AdOpenHelper; the same number is used by the openUrl
        // calls and click tags below.
        String adInfoJson = AdOpenHelper.getAdJson(16);
        if (TextUtils.isEmpty(adInfoJson)) {
            return;
        }
        adData = new Gson().fromJson(adInfoJson, LocalADBean.class);
        // 第三方广告仅在WiFi下加载
        if (AdTypeUtils.isThirdAd(adData.getAdType()) && !NetworkUtils.isWifi()) {
            // adData is already set when this returns, so hasAdData() is true even though no
            // material is filled.
            return;
        }
        // Materials failing isInvalidMaterial are skipped, and when several valid ones share a
        // position the last wins. Position 3 becomes the background and 1 the pre-roll only for
        // type "3", and position 2 the pause material only for type "2", so a pause request
        // ignores position 1 and 3 entries.
        for (MaterialBean mb : adData.getMvMaterialList()) {
            // 若素材实体有误，跳过本次循环。
            if (isInvalidMaterial(mb)) {
                continue;
            }
            // 背景图数据
            if ("3".equals(mb.getPosition()) && "3".equals(type)) {
                backgroundMaterial = mb;
                // 播放前广告数据
            } else if ("1".equals(mb.getPosition()) && "3".equals(type)) {
                preMaterial = mb;
                // 暂停广告数据
            } else if ("2".equals(mb.getPosition()) && "2".equals(type)) {
                pauseMaterial = mb;
            }
        }
        // 检测广告类型是本地广告还是第三方广告，并进行哪种方式的数据填充。
        if ("ad".equals(adData.getAdType())) {
            // Any adType other than "ad" takes the third-party path.
            fillLocalMaterials(type);
        } else {
            loadThirdPartyAd(type);
        }
    }

    /**
     * 判断素材实体缺少对应类型（本地或第三方）的数据
     *
     * @param materialBean 素材实体
     */
    private boolean isInvalidMaterial(MaterialBean materialBean) {
        // Local materials need a file name and third-party ones a request URL; which check applies
        // follows the ad-level type, not the material.
        return "ad".equals(adData.getAdType()) ? TextUtils.isEmpty(materialBean.getFileName())
                : TextUtils.isEmpty(materialBean.getThirdAdUrl());
    }

    /**
     * 读取广告压缩包路径下的图片与音频数据。
     */
    private void fillLocalMaterials(String type) {
        // Type "1" is accepted alongside "3" here, though loadAdData only assigns materials for
        // "3" and "2". The background uses only the image path, while pre-roll and pause also take
        // an audio path, which stays empty when the folder has no mp3.
        if ("3".equals(type) || "1".equals(type)) {
            if (backgroundMaterial != null) {
                String path = adData.getFolderPath() + "/bg_paster";
                String[] imagePath = findMaterialFiles(path);
                backgroundMaterial.setImage(imagePath[0]);
            }
            if (preMaterial != null) {
                String path = adData.getFolderPath() + "/pre_paster";
                String[] materialPath = findMaterialFiles(path);
                preMaterial.setImage(materialPath[0]);
                preMaterial.setAudio(materialPath[1]);
            }
        } else if ("2".equals(type) && pauseMaterial != null) {
            String path = adData.getFolderPath() + "/pause_paster";
            String[] materialPath = findMaterialFiles(path);
            pauseMaterial.setImage(materialPath[0]);
            pauseMaterial.setAudio(materialPath[1]);
        }
    }

    /**
     * 查找素材路径下的图片和音频文件，填充路径。
     */
    private String[] findMaterialFiles(String path) {
        // 0:image；1:audio;
        String[] materialPath = {"", ""};
        // Returns {"", ""} when the folder is missing or empty, so callers store empty paths
        // rather than null.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return materialPath;
        }
        File[] list = file.listFiles();
        if (list.length <= 0) {
            return materialPath;
        }
        for (File f : list) {
            String filePath = f.getAbsolutePath();
            // The tail from the last slash keeps the slash, e.g. "/x/pre_paster/cover.jpg" gives
            // "/cover.jpg". The test looks for the text anywhere in that name rather than checking
            // the extension, and when several files match, the last one listed wins.
            String imageOrAudio = filePath.substring(filePath.lastIndexOf("/"));
            if (imageOrAudio.contains("png") || imageOrAudio.contains("jpg")) {
                materialPath[0] = filePath;
            }
            if (imageOrAudio.contains("mp3")) {
                materialPath[1] = filePath;
            }
        }
        return materialPath;
    }

    /**
     * 加载第三方广告分为正片前与暂停广告两种情况处理。
     *
     * @param type 广告类型
     */
    private void loadThirdPartyAd(String type) {
        if (("3".equals(type) || "1".equals(type)) && preMaterial != null) {
            // The pre-roll request always uses type "1" so its response is routed into the
            // pre-roll slots, whether the caller passed "3" or "1".
            requestThirdPartyAd("1", preMaterial.getThirdAdUrl());
        } else if ("2".equals(type) && pauseMaterial != null) {
            requestThirdPartyAd(type, pauseMaterial.getThirdAdUrl());
        }
    }

    /**
     * 请求第三方广告数据。
     *
     * @param type       广告素材类型
     * @param thirdAdUrl 第三方广告地址
     */
    private void requestThirdPartyAd(final String type, String thirdAdUrl) {
        // Asynchronous: until the callback patches the material, its image is not set and the
        // views keep their defaults.
        ThirdPartyAdClient.getInstance()
                .getThirdPartyAd(thirdAdUrl)
                .enqueue(new Callback<ThirdPartyADBean>() {

                    @Override
                    public void onResponse(Call<ThirdPartyADBean> call, Response<ThirdPartyADBean> response) {
                        try {
                            // A null body leaves the material unchanged; any exception while
                            // applying it, such as an empty image list, is printed and swallowed.
                            ThirdPartyADBean body = response.body();
                            if (body != null) {
                                applyThirdPartyAd(type, body);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ThirdPartyADBean> call, Throwable t) {
                        // Nulling the material makes hasPreMaterial() and showPauseAd() treat the
                        // slot as empty from then on; views already shown are not hidden here.
                        clearThirdPartyAd(type);
                    }
                });
    }

    /**
     * 填充数据。
     */
    private void applyThirdPartyAd(String type, ThirdPartyADBean body) {
        if ("1".equals(type)) {
            preThirdAd = body;
            // Only the first image URL is used and the landing page becomes the open URL; Glide
            // then replaces the default image shown by showPreAd.
            preMaterial.setImage(body.getImg().get(0));
            preMaterial.setOpenUrl(body.getLp());
            loadPreImage();
            // 必须在获取到第三方数据后调用。
            reportThirdPartyShow(body);
        } else if ("2".equals(type)) {
            // The pause view becomes visible only when loadPauseImage finishes and the video is
            // still paused.
            pauseThirdAd = body;
            pauseMaterial.setImage(body.getImg().get(0));
            pauseMaterial.setOpenUrl(body.getLp());
            loadPauseImage();
            // 必须在获取到第三方数据后调用。
            reportPauseThirdPartyShow(body);
        }
    }

    /**
     * 第三方广告请求失败后，清空此类型的素材。
     */
    private void clearThirdPartyAd(String type) {
        // Types map as in applyThirdPartyAd: "1" is the pre-roll slot and "2" the pause slot.
        if ("1".equals(type)) {
            preMaterial = null;
        } else if ("2".equals(type)) {
            pauseMaterial = null;
        }
    }

    /**
     * 加载广告数据并初始化开始广告与暂停广告布局。
     */
    public void show() {
        // Type "3" loads both the pre-roll and background materials. The listener hears onNoPreAd
        // or onPreAdShow before the views are set up; a third-party pre-roll already has its
        // material here, so onPreAdShow is sent before its request finishes.
        loadAdData("3");
        if (hasBackgroundImage()) {
            EventTracker.getInstance().trackEvent("14205C8589CCCAEC167C9EC56D6C3524", adData.getAdId());
        }
        if (!hasPreMaterial()) {
            // 没有片头广告，直接开始正片
            listener.onNoPreAd();
        } else {
            listener.onPreAdShow();
        }
        // layoutPauseAd runs even without a pre-roll, so the pause views are ready for later
        // onPause() calls.
        showPreAd(activity);
        layoutPauseAd(activity);
    }

    /**
     * 播放前广告素材显示，并对素材图片与音频进行处理。
     */
    private void showPreAd(final BaseActivity activity) {
        if (!hasPreMaterial()) {
            return;
        }
        preRoot = (RelativeLayout) activity.findView(R.id.rl_ad_pre_view);
        activity.initNormalView(preRoot, screenWidth, screenHeight);
        preImage = (ImageView) activity.findView(R.id.rl_ad_pre_img);
        preImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // 若是本地广告,直接使用缓存的广告图片，并上报展示
        if (!hasThirdAdUrl(preMaterial)) {
            // A local image is decoded from the path found in the ad folder. A third-party
            // pre-roll shows the bundled default until loadPreImage replaces it, and its show
            // report is sent from applyThirdPartyAd instead.
            Bitmap preBitmap = BitmapUtils.decodeFile(preMaterial.getImage());
            preImage.setImageBitmap(preBitmap);
            reportPreAdShow();
        } else {
            //第三方广告。稍后会加载，先显示默认图片。
            Bitmap preBitmap = BitmapUtils.decodeResource(activity, R.mipmap.ad_pre_default);
            preImage.setImageBitmap(preBitmap);
        }

        preAdTip = (TextView) activity.findView(R.id.tv_ad_pre_adtip);
        activity.initNormalView(preAdTip, 80, 42, 1192, 666);
        activity.initTextSize(preAdTip, 10);
        GradientDrawable preGd = new GradientDrawable();
        // The tag background is black at alpha 0x4C (76 of 255, about 30%) with a corner radius of
        // three times dp(2).
        int preAdTipRound = DeviceModelUtil.dp(2);
        preGd.setCornerRadius(preAdTipRound * 3);
        int preAdTipColor = 0x4C000000;
        preGd.setColor(preAdTipColor);
        preAdTip.setBackgroundDrawable(preGd);

        preTime = (TextView) activity.findView(R.id.tv_ad_pre_time);
        // 时长为空或为0时使用默认时长
        if (TextUtils.isEmpty(preMaterial.getDuration()) || "0".equals(preMaterial.getDuration())) {
            // Empty or "0" durations fall back to 5 seconds.
            preMaterial.setDuration(defaultDuration);
        }

        // Any other duration must parse as a float, or Float.valueOf throws NumberFormatException.
        remainingSeconds = Float.valueOf(preMaterial.getDuration());
        // %2.0f rounds to whole seconds padded to width two, e.g. 5 gives " 5" and 12.6 gives
        // "13".
        String time = String.format("%2.0f", remainingSeconds);
        preTime.setText("倒计时 : " + time + "s");
        activity.initNormalView(preTime, 236, 60, 1025, 32);
        activity.initTextSize(preTime, 12);
        GradientDrawable timeGd = new GradientDrawable();
        int preTimeRound = DeviceModelUtil.dp(12);
        // Alpha 0x66 is 102 of 255, about 40% black.
        int preTimeColor = 0x66000000;
        timeGd.setColor(preTimeColor);
        timeGd.setCornerRadius(preTimeRound * 3);
        preTime.setBackgroundDrawable(timeGd);

        // 开始计时
        countdownTimer = new CountdownTimer();
        // The first tick runs at once, so the text set above is immediately rewritten with the
        // same value.
        countdownTimer.start();
        if (!TextUtils.isEmpty(preMaterial.getAudio())) {
            // Starting audio replaces any sound already playing through the shared MediaPlayer.
            playAudio(preMaterial.getAudio());
        }
        preRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 开始素材广告展示上报
     */
    private void reportPreAdShow() {
        // Local shows are labelled with the open-type name and the ad-level id, while third-party
        // shows use a fixed label and the material's own id.
        String adType = AdTypeUtils.getOpenTypeName(preMaterial.getOpenType());
        EventTracker.getInstance().sendLabeledEvent("2B006E82F3870BC5274AAB6B2136397A", adType, adData.getAdId(), true);
    }

    /**
     * 第三方开始广告展示上报，收到第三方数据后调用
     *
     * @param thirdPartyADBean 第三方广告数据，pm为曝光上报地址
     */
    private void reportThirdPartyShow(ThirdPartyADBean thirdPartyADBean) {
        String adType = "第三方广告";
        EventTracker.getInstance().sendLabeledEvent("2B006E82F3870BC5274AAB6B2136397A", adType, preMaterial.getAdId(), true);

        // 第三方广告pm数组的处理（这里对数组里的元素做非空判断）
        if (thirdPartyADBean == null) {
            return;
        }
        // The event above is sent before the null check; each non-empty pm URL is then pinged
        // once, in list order.
        if (thirdPartyADBean.getPm() != null && thirdPartyADBean.getPm().size() > 0) {
            for (String urlStr : thirdPartyADBean.getPm()) {
                if (!TextUtils.isEmpty(urlStr)) {
                    TrackingPinger.getInstance().ping(urlStr);
                }
            }
        }
    }

    /**
     * 加载第三方开始广告图片
     */
    private void loadPreImage() {
        // Loads with the application context into a plain target; on failure nothing is changed,
        // so the default image stays.
        Glide.with(App.get())
                .load(preMaterial.getImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtils.d(tag, "pre Glide onResourceReady");
                        preImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtils.d(tag, "pre Glide onLoadFailed");
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * 暂停广告素材布局
     *
     * @param activity Activity
     */
    private void layoutPauseAd(BaseActivity activity) {
        pauseRoot = (RelativeLayout) activity.findView(R.id.rl_ad_pau_view);
        activity.initNormalView(pauseRoot, 0, screenHeight - 168);
        // half centres the pause image: it is 860 wide and starts at half-430, with its top at 62.
        // Its frame is 880 by 504 at half-440 with its top at 52, so the frame reaches 10 units
        // past the image on every side.
        float half = screenWidth * 0.5f;
        pauseImage = (BBRoundImageView) activity.findView(R.id.iv_ad_pau_img);
        // 暂停广告图片
        int paRound = DeviceModelUtil.dp(20);
        pauseImage.setRadius(paRound);
        pauseImage.setScaleType(ImageView.ScaleType.FIT_XY);
        activity.initNormalView(pauseImage, 860, 484, half - 430, 82 - 20);
        // 图片外框
        pauseFrame = (RelativeLayout) activity.findView(R.id.rl_ad_pau_frame);
        GradientDrawable pauseFrameGd = new GradientDrawable();
        pauseFrameGd.setColor(Color.TRANSPARENT);
        pauseFrameGd.setCornerRadius(paRound);
        pauseFrameGd.setStroke(DeviceModelUtil.dp(10), Color.WHITE);
        pauseFrame.setBackgroundDrawable(pauseFrameGd);
        activity.initNormalView(pauseFrame, 880, 504, half - 440, 82 - 30);
        // 右下角广告tip字
        pauseAdTip = (TextView) activity.findView(R.id.tv_ad_pau_adtip);
        activity.initTextSize(pauseAdTip, 10);
        GradientDrawable pauseAdTipGd = new GradientDrawable();
        int pauseAdTipRound = DeviceModelUtil.dp(2);
        pauseAdTipGd.setCornerRadius(pauseAdTipRound * 3);
        int pauseAdTipColor = 0x4C000000;
        pauseAdTipGd.setColor(pauseAdTipColor);
        pauseAdTip.setBackgroundDrawable(pauseAdTipGd);
        // The tip sits 18 units in from the image's right edge: x = half-430+860-80-18 = half+332
        // and y = 82+484-42-18-18 = 488, so its bottom at 530 is 16 above the image bottom at 546.
        activity.initNormalView(pauseAdTip, 80, 42, half - 430 + 860 - 80 - 18, 82 + 484 - 42 - 18 - 18);
        // 右上角关闭按钮
        pauseClose = (ImageView) activity.findView(R.id.iv_ad_pau_close);
        // The button's x of half+380 plus its width of 60 ends at half+440, the frame's right
        // edge, and its top at 52 matches the frame's top.
        activity.initNormalView(pauseClose, 60, 58, half - 430 + 810, 82 - 30);
    }

    /**
     * 加载第三方暂停广告图片
     */
    private void loadPauseImage() {
        Glide.with(App.get())
                .load(pauseMaterial.getImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtils.d(tag, "pau Glide onResourceReady");
                        pauseImage.setImageBitmap(bitmap);
                        // Third-party pause ads become visible here rather than in showPauseAd,
                        // and only if the video is still paused when the bitmap arrives.
                        if (listener.isVideoPaused()) {
                            pauseRoot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtils.d(tag, "pau Glide onLoadFailed");
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * 设置监听
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // The views exist only after show(), so calling this earlier attaches nothing. Clicks on
        // pauseRoot reach onClick but match no branch there, so they do nothing.
        if (preImage != null) {
            preImage.setOnClickListener(clickListener);
        }
        if (pauseImage != null) {
            pauseImage.setOnClickListener(clickListener);
        }
        if (pauseClose != null) {
            pauseClose.setOnClickListener(clickListener);
        }
        if (pauseRoot != null) {
            pauseRoot.setOnClickListener(clickListener);
        }
    }

    /**
     * 点击事件响应
     */
    public void onClick(View v) {
        // Views are matched by identity against the fields set in show().
        if (v == preImage) {
            // 点击开始广告素材图
            onMaterialClicked(preMaterial);
        } else if (v == pauseImage) {
            // 点击暂停广告素材图
            onMaterialClicked(pauseMaterial);
        } else if (v == pauseClose) {
            // 点击暂停广告关闭按钮
            hidePauseAd();
        }
    }

    /**
     * 隐藏开始素材广告。
     */
    public void hidePreAd() {
        // A no-op before the pre-roll views have been looked up.
        if (preRoot != null) {
            preRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 视频暂停时显示暂停广告素材，否则隐藏。
     */
    public void onPause() {
        // Follows the listener's pause state, so the same call both shows and hides the pause ad.
        if (listener.isVideoPaused()) {
            showPauseAd();
        } else {
            hidePauseAd();
        }
    }

    /**
     * 隐藏暂停广告素材并停止音频。
     */
    public void hidePauseAd() {
        // This requires layoutPauseAd to have run. Nothing happens if the view is already
        // invisible.
        if (View.INVISIBLE != pauseRoot.getVisibility()) {
            // Hiding also stops the shared MediaPlayer, which silences pre-roll audio too if it is
            // playing.
            pauseRoot.setVisibility(View.INVISIBLE);
            stopAudio();
        }
    }

    /**
     * 显示暂停布局 分本地展示和第三方展示两块逻辑 展示后上报
     */
    public void showPauseAd() {
        // 请求暂停广告资源
        loadAdData("2");
        // loadAdData("2") has cleared pauseMaterial, so if the reload finds no pause material
        // there is nothing to show. The pause views must already be laid out by show().
        if (pauseMaterial == null) {
            return;
        }
        // 已经显示了就不再显示
        if (pauseRoot.getVisibility() == View.VISIBLE) {
            // The reload above has still run, so a third-party request is sent again even while
            // the ad is visible.
            return;
        }
        // 本地广告直接显示并上报
        if (!hasThirdAdUrl(pauseMaterial)) {
            // For a third-party ad nothing is shown here; visibility and the show report come from
            // the response callback.
            Bitmap pauseBitmap = BitmapUtils.decodeFile(pauseMaterial.getImage());
            pauseImage.setImageBitmap(pauseBitmap);
            pauseRoot.setVisibility(View.VISIBLE);
            reportPauseAdShow();
        }
        // 播放音频
        if (!TextUtils.isEmpty(pauseMaterial.getAudio())) {
            playAudio(pauseMaterial.getAudio());
        }
    }

    /**
     * 暂停广告第三方广告展示上报，收到第三方广告数据后调用
     *
     * @param thirdPartyADBean 第三方广告数据，pm为曝光上报地址
     */
    private void reportPauseThirdPartyShow(ThirdPartyADBean thirdPartyADBean) {
        String adType = "第三方广告";
        // Reports the same way as reportThirdPartyShow, but with the pause event and
        // pauseMaterial's id.
        EventTracker.getInstance().sendLabeledEvent("29F072D3BBF34E22735A72BED105B069", adType, pauseMaterial.getAdId(), true);
        // 第三方广告pm数组的处理（这里对数组里的元素做非空判断）
        if (thirdPartyADBean == null) {
            return;
        }
        if (thirdPartyADBean.getPm() != null && thirdPartyADBean.getPm().size() > 0) {
            for (String urlStr : thirdPartyADBean.getPm()) {
                if (!TextUtils.isEmpty(urlStr)) {
                    TrackingPinger.getInstance().ping(urlStr);
                }
            }
        }
    }

    /**
     * 本地暂停广告显示上报
     */
    private void reportPauseAdShow() {
        // Local pause shows use the open-type name and the ad-level id, as the pre-roll report
        // does.
        String adType = AdTypeUtils.getOpenTypeName(pauseMaterial.getOpenType());
        EventTracker.getInstance().sendLabeledEvent("29F072D3BBF34E22735A72BED105B069", adType, adData.getAdId(), true);
    }

    /**
     * 开始素材广告是否存在。
     */
    private boolean hasPreMaterial() {
        return preMaterial != null;
    }

    /**
     * 开始素材广告是否处于倒计时
     */
    public boolean isCountdownRunning() {
        // True from showPreAd until the countdown reaches zero and clears the field; pausing the
        // countdown does not change it.
        return countdownTimer != null;
    }

    /**
     * 开始素材广告倒计时实现。
     */
    private class CountdownTimer extends Handler implements Runnable {
        /**
         * While true, ticks keep rescheduling but skip the update, which freezes the countdown.
         */
        private boolean paused;

        public void start() {
            // Removing pending ticks first keeps a single loop per timer; the first tick is then
            // posted to run at once.
            stop();
            post(this);
        }

        public void stop() {
            // Also stops the shared audio, so ending the countdown silences the pre-roll sound.
            stopAudio();
            removeCallbacksAndMessages(null);
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            // The next tick is posted first, and stop() below removes it, which is what ends the
            // loop. Trace for 5 seconds: ticks at 0 to 4 s show 5, 4, 3, 2, 1; the tick at 5 s
            // finds 0, hides the ad and notifies the listener, then still writes " 0" and sets the
            // count to -1.
            postDelayed(this, intervalMs);
            if (!paused) {
                if (remainingSeconds <= 0) {
                    // 倒计时结束，隐藏开始广告
                    hidePreAd();
                    stop();
                    // Clearing the field makes isCountdownRunning() false and setCountdownPaused()
                    // a no-op.
                    countdownTimer = null;
                    // 通知开始广告播放结束
                    listener.onPreAdFinish();
                }
                String time = String.format("%2.0f", remainingSeconds);
                // 设置时间
                preTime.setText("倒计时 : " + time + "s");
                // 倒计时
                remainingSeconds -= 1;
            }
        }
    }

    /**
     * 点击了素材后执行跳转
     *
     * @param clickedMaterial 素材
     */
    private void onMaterialClicked(MaterialBean clickedMaterial) {
        // 第三方广告直接打开链接
        if (hasThirdAdUrl(clickedMaterial)) {
            // Third-party clicks carry a position|adId tag built from the material's id; local
            // type "2" clicks below use the ad-level id instead.
            String tag = clickedMaterial.getPosition() + "|" + clickedMaterial.getAdId();
            AdOpenHelper.openUrl(16, clickedMaterial.getOpenUrl(), tag, clickedMaterial.getIsSystemBrowser());
            // 本地广告需要判断素材跳转类型
        } else if ("1".equals(clickedMaterial.getOpenType())) {
            // The material is kept in a field so the public openAppStore() can reach it after this
            // method returns. The checks run in order: launch if installed, install if the APK is
            // present, then a toast when offline, a verification step on mobile data, or a
            // download on WiFi.
            this.clickedMaterial = clickedMaterial;
            if (AppInstallHelper.isInstalled(this.clickedMaterial.getAppKey())) {
                AppInstallHelper.launchApp(this.clickedMaterial.getAppKey());
            } else if (AppInstallHelper.isApkDownloaded(this.clickedMaterial.getAppKey())) {
                AppInstallHelper.installApk(this.clickedMaterial.getAppKey());
            } else if (!NetworkUtils.isConnected()) { //无网
                ToastUtil.showToast(activity.getString(R.string.bb_network_error));
            } else if (NetworkUtils.isMobile()) {  //移动网络
                // The parents' puzzle with six choices: question 8413 (of the puzzle's list), choices in order.
                VerifyBridge.showVerify4Fixed(6, 8413, false);
            } else if (NetworkUtils.isWifi()) {  //WiFi
                openAppStore();
            }
        } else if ("2".equals(clickedMaterial.getOpenType())) {
            String tag = clickedMaterial.getPosition() + "|" + adData.getAdId();
            AdOpenHelper.openUrl(16, clickedMaterial.getOpenUrl(), tag, clickedMaterial.getIsSystemBrowser());
        }
        // Every click is reported whichever branch ran above; reportClick picks the event and
        // label.
        reportClick(clickedMaterial);
    }

    /**
     * 打开应用商店。
     */
    public void openAppStore() {
        if (clickedMaterial != null) {
            // The download is tagged e.g. "16|1|ad|" plus the ad id for a pre-roll; nothing
            // happens until a local material with open type "1" has been clicked.
            String tag = buildClickTag(clickedMaterial);
            AppDownloadHelper.downloadApp(clickedMaterial.getOpenUrl(),
                    clickedMaterial.getAppKey(),
                    clickedMaterial.getAppName(),
                    tag, 1);
        }
    }

    /**
     * 根据素材位置构建特定字符串。
     *
     * @return 位置|ad|广告id
     */
    private String buildClickTag(MaterialBean clickedMaterial) {
        // 位置索引，区分开始素材与暂停素材
        String cover = "1".equals(clickedMaterial.getPosition()) ? 16 + "|" + 1 : 16 + "|" + 2;
        // Any position other than "1" is tagged as pause, e.g. position "2" gives "16|2|ad|"
        // followed by the ad id.
        return cover + "|ad|" + adData.getAdId();
    }

    /**
     * 广告点击事件上报
     *
     * @param clickedMaterial 素材
     */
    private void reportClick(MaterialBean clickedMaterial) {
        String eventId;
        // Position "1" picks the pre-roll event and click URLs, and any other position the pause
        // ones; for third-party ads each non-empty cm URL is pinged before the event is sent.
        if ("1".equals(clickedMaterial.getPosition())) {
            eventId = "41F195089873EC93FE97207651E1AAB7";
            // 第三方广告点击
            if (AdTypeUtils.isThirdAd(adData.getAdType())) {
                reportThirdPartyClick(preThirdAd);
            }
        } else {
            eventId = "F95890A48C5C05DFE818EF56398C5E96";
            // 第三方广告点击
            if (AdTypeUtils.isThirdAd(adData.getAdType())) {
                reportThirdPartyClick(pauseThirdAd);
            }
        }
        // 第三方广告点击事件；本地广告按跳转类型上报
        if (AdTypeUtils.isThirdAd(adData.getAdType())) {
            String adType = "第三方广告";
            EventTracker.getInstance().sendLabeledEvent(eventId, adType, clickedMaterial.getAdId(), true);
        } else if (!"0".equals(clickedMaterial.getOpenType())) {
            EventTracker.getInstance().sendLabeledEvent(eventId, AdTypeUtils.getOpenTypeName(clickedMaterial.getOpenType()), adData.getAdId(), true);
        }
    }

    /**
     * 第三方广告点击时上报的数据
     *
     * @param thirdPartyAdBean cm: 点击上报地址数组
     */
    private void reportThirdPartyClick(ThirdPartyADBean thirdPartyAdBean) {
        // The bean is null when no third-party response has been applied for that slot, and then
        // nothing is pinged.
        if (thirdPartyAdBean == null) {
            return;
        }
        if (thirdPartyAdBean.getCm() != null && thirdPartyAdBean.getCm().size() > 0) {
            for (String url : thirdPartyAdBean.getCm()) {
                if (!TextUtils.isEmpty(url)) {
                    TrackingPinger.getInstance().ping(url);
                }
            }
        }
    }

    /**
     * 判断素材上是否有第三方广告的定义。
     *
     * @param materialBean 素材实体
     */
    private boolean hasThirdAdUrl(MaterialBean materialBean) {
        // Tells third-party materials from local ones material by material, whereas
        // isInvalidMaterial goes by the ad-level type.
        return !TextUtils.isEmpty(materialBean.getThirdAdUrl());
    }

    /**
     * 播放音频
     *
     * @param path 音频文件本地路径
     */
    private void playAudio(String path) {
        // Releasing the previous player first keeps one sound at a time. prepare() is synchronous
        // and blocks the calling thread; on IOException the error is printed and the new player is
        // kept but stays silent.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音频
     */
    public void stopAudio() {
        // With no player this does nothing, so repeated calls are harmless.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 设置开始素材倒计时状态，暂停，开始
     */
    public void setCountdownPaused(boolean paused) {
        // Does nothing once the countdown has finished or when no pre-roll was shown.
        if (countdownTimer != null) {
            countdownTimer.setPaused(paused);
        }
    }

    /**
     * 是否有背景图素材。
     */
    public boolean hasBackgroundImage() {
        // A local background with no image file found has an empty path, which still counts as
        // present here.
        return backgroundMaterial != null && backgroundMaterial.getImage() != null;
    }

    /**
     * 获取背景图路径。
     */
    public String getBackgroundImage() {
        // Call only after hasBackgroundImage() returns true, because backgroundMaterial is null
        // when there is no background.
        return backgroundMaterial.getImage();
    }

    /**
     * 是否存在广告数据。
     */
    public boolean hasAdData() {
        // True once the ad JSON has been parsed, even if the WiFi check then stopped material
        // loading.
        return adData != null;
    }
}
