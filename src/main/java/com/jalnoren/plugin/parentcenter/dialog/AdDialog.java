/*
 * Shows one ad image in a centered dialog and sends taps on it to a web page, the system browser,
 * or an app launch, install or download, depending on the ad's open type. onCreate builds a
 * statistics key from the ad type first, then loads the image with Glide. The impression is
 * reported only when the bitmap arrives, so an image that never loads is never counted. The key is
 * kept in mStatKey, where the later reports and the download call read it, so it has to exist
 * before any report runs. Third-party ads also ping every non-empty URL in their impression or
 * click list.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.ads.banner.TrackingPinger;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.AdMediaBean;
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity;
import com.jalnoren.plugin.parentcenter.util.CommonUtils;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppDownloadHelper;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * description：推荐区广告位弹窗
 */
public class AdDialog extends Dialog implements View.OnClickListener {

    /**
     * Share of the display's pixel width given to the window; for example, a 1080 px wide display
     * gives a 756 px wide dialog.
     */
    private static final float SCALE = 0.7f;    //宽度缩放比例

    private Context mContext;
    private ImageView mAdImage;
    private ImageView mCloseButton;
    private AdMediaBean mAdMedia;
    /**
     * Statistics key shared by reportByNetwork and startDownload. Only buildAppStatKey or
     * buildSelfAdStatKey set it, during onCreate, and it stays null for any ad that neither one
     * handles.
     */
    private String mStatKey;    //统计key

    public AdDialog(@NonNull Context context, AdMediaBean adMediaBean) {
        super(context, R.style.Common_Dialog);

        mContext = context;
        mAdMedia = adMediaBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_adcommon);
        getWindow().setGravity(Gravity.CENTER);
        // A touch outside the dialog does not close it, but the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        //调整弹窗大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is computed from the real display size, for example 1080 * 0.7 = 756 px.
        getWindow().getAttributes().width = (int) (dm.widthPixels * SCALE);

        mAdImage = findViewById(R.id.iv_img);
        mCloseButton = findViewById(R.id.iv_close);

        //构造统计key
        if (AdTypeUtils.isApiAd(mAdMedia.getAdType())) {
            // API ads get a key only when they open as a direct download; self ads always get at
            // least the "3|" prefix.
            buildAppStatKey();
        } else if (AdTypeUtils.isSelfAd(mAdMedia.getAdType())) {
            buildSelfAdStatKey();
        }

        //加载图片,如果加载成功上报广告收集曝光事件
        Glide.with(mContext)
                .load(mAdMedia.getAppImagePath())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    // Glide calls this only after a successful decode, so a failed load neither
                    // shows an image nor reports an impression.
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        //上报曝光
                        reportImpression();
                        mAdImage.setImageBitmap(bitmap);
                    }
                });

        // Taps on the image go to onClick below; the close icon has its own listener that only
        // dismisses.
        mAdImage.setOnClickListener(this);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //如果是第三方或导流广告则显示“ 广告”左侧标识
        if (AdTypeUtils.isThirdAd(mAdMedia.getAdType()) || AdTypeUtils.isApiAd(mAdMedia.getAdType())) {
            // The ad label is shown only for third-party and API ads; every other type keeps the
            // visibility set in the layout.
            TextView tvAd = findViewById(R.id.tv_ad_str);
            tvAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构造导流广告统计key
     */
    private void buildAppStatKey() {
        // Only open type 1 gets a key here, so ad ID 57 gives "3|ad|57". Any other open type
        // leaves mStatKey as it was.
        if (1 == mAdMedia.getOpenType()) {
            mStatKey = "3|ad|" + mAdMedia.getAdID();
        }
    }

    /**
     * 构造自制导入广告统计key
     */
    private void buildSelfAdStatKey() {
        // The key always starts with "3|". Media type 2 appends the all-ages label and the ad ID,
        // for example "3|通龄|57". Media type 3 appends an age label derived from the media age. Any
        // other media type leaves only "3|".
        mStatKey = "3|";
        if ("2".equals(mAdMedia.getMediatype())) {
            mStatKey += "通龄|" + mAdMedia.getAdID();
        } else if ("3".equals(mAdMedia.getMediatype())) {
            String ageStr = AdTypeUtils.getAgeLabel(mAdMedia.getMediaage());
            mStatKey += ageStr + "|" + mAdMedia.getAdID();
        }

        if ("3".equals(mAdMedia.getMediatype()) || "2".equals(mAdMedia.getMediatype())) {//自制广告的处理
            // For media types 2 and 3, the show is also recorded under "selfad_3_" plus the ident,
            // with the update time and show count. This happens while the dialog is being created,
            // before the image has loaded.
            AdOpenHelper.recordShow("selfad_3_" + mAdMedia.getIdent(), mAdMedia.getUpdateTime(), mAdMedia.getShowNum());
        }
    }

    /**
     * 上报曝光，第三方广告需要上报链接
     */
    private void reportImpression() {
        // 第三方广告
        if (AdTypeUtils.isThirdAd(mAdMedia.getAdType())) {
            // A null or empty list is skipped, and blank entries inside a list are ignored.
            if (mAdMedia.getPm() != null && mAdMedia.getPm().size() > 0) {
                for (String url : mAdMedia.getPm()) {
                    if (!TextUtils.isEmpty(url)) {
                        trackUrl(url);
                    }
                }
            }
        }

        // Self ads report through reportByNetwork with mStatKey; every other type sends a labeled
        // event with the type name from getAdTypeName and the ad ID.
        if (AdTypeUtils.isSelfAd(mAdMedia.getAdType())) {
            reportByNetwork("1BCF516E5EC7DB0F1AD5736B8020634F", "a3396032e59b5a5e6e74227a83a9ec1c");
        } else {
            EventTracker.getInstance().sendLabeledEvent("5C5221DE415146252C63C8F6F4B9F280", getAdTypeName(), mAdMedia.getAdID(), true);
        }
    }

    /**
     * 上报点击，第三方广告需要上报链接
     */
    private void reportClick() {
        // 第三方广告
        if (AdTypeUtils.isThirdAd(mAdMedia.getAdType())) {
            // Same steps as reportImpression, but over the click-tracking list and with the click
            // event IDs.
            if (mAdMedia.getCm() != null && mAdMedia.getCm().size() > 0) {
                for (String url : mAdMedia.getCm()) {
                    if (!TextUtils.isEmpty(url)) {
                        trackUrl(url);
                    }
                }
            }
        }

        if (AdTypeUtils.isSelfAd(mAdMedia.getAdType())) {
            reportByNetwork("F1786F6CBA1FDCE6B6845C97E9BE5AD8", "3b3faecb821592fce401e1352e9ec0cc");
        } else {
            EventTracker.getInstance().sendLabeledEvent("F85F2390E75C1B6D4F0CDFED82EB24CF", getAdTypeName(), mAdMedia.getAdID(), true);
        }

        // The action label follows the same market check as reportByNetwork, and reportClickAction
        // sends it only for self ads.
        if (AppDownloadHelper.isJumpToMarket()) {
            reportClickAction("跳转渠道");
        } else {
            reportClickAction("下载");
        }
    }

    /**
     * 获取广告类型名称
     *
     * @return 广告类型名称
     */
    private String getAdTypeName() {
        // The third-party check comes before the open type. An open type outside 0 to 3, for
        // example 4, returns the empty string.
        String adTypeName = "";
        if (AdTypeUtils.isThirdAd(mAdMedia.getAdType())) {
            adTypeName = "第三方广告";
        } else if(mAdMedia.getOpenType() == 0){
            adTypeName = "不操作";
        }else if (1 == mAdMedia.getOpenType()) {
            adTypeName = "直接下载";
        } else if (2 == mAdMedia.getOpenType()) {
            adTypeName = "web链接";
        } else if (3 == mAdMedia.getOpenType()) {
            adTypeName = "视频链接";
        }
        return adTypeName;
    }

    /**
     * 点击上报
     *
     * @param url 点击上报地址
     */
    private void trackUrl(String url) {
        // Fire-and-forget request; the answer is ignored and never retried.
        TrackingPinger.getInstance().ping(url);
    }

    /**
     * 根据渠道环境选择统计key上报
     *
     * @param chinaId 跳转渠道时使用的key
     * @param externalId 其他情况使用的key
     */
    private void reportByNetwork(String chinaId, String externalId) {
        // The event ID depends only on AppDownloadHelper.isJumpToMarket(), not on the ad; both
        // events carry mStatKey.
        if (AppDownloadHelper.isJumpToMarket()) {
            EventTracker.getInstance().trackEvent(chinaId, mStatKey);
        } else {
            EventTracker.getInstance().trackEvent(externalId, mStatKey);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Only open type 1 starts a download, and the click is reported after the download request
        // has been handed to AppDownloadHelper.
        if (mAdMedia.getOpenType() == 1) {
            AppDownloadHelper.downloadApp(mAdMedia.getAppLink(), mAdMedia.getAppKey(), mAdMedia.getAppName(), mStatKey, mAdMedia.getOpenType());
            reportClick();
        }
    }

    /**
     * 上报点击安装。打开
     *
     * @param action 操作名
     */
    private void reportClickAction(String action) {
        // The null check lets this be called with no ad; only self ads send the event, with the
        // app key as its value.
        if (mAdMedia != null && AdTypeUtils.isSelfAd(mAdMedia.getAdType())) {
            EventTracker.getInstance().sendLabeledEvent("ZMT005", action, mAdMedia.getAppKey(), false);
        }
    }

    /**
     * 上报下载
     */
    private void reportAppEvent() {
        // Sent on every tap on a direct-download ad, before the installed and downloaded checks,
        // so taps that end in an install or launch are counted as well.
        if (mAdMedia != null && AdTypeUtils.isSelfAd(mAdMedia.getAdType())) {
            EventTracker.getInstance().trackEvent("67B93690-8309-0902-E8A7-450B7D5B8231", mAdMedia.getAppKey());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the ad image is routed here; the close icon is handled by its own listener.
        if (v.getId() == R.id.iv_img) {
            //判断网络是否有效
            if (!CommonUtils.isNetworkConnected(mContext)) {
                // When there is no connection, the tap only shows this toast and records no click
                // event.
                ToastUtil.showToast(mContext.getString(R.string.hint_network_error));
                return;
            }

            // Web-link ads send their click event here directly rather than through reportClick,
            // labeled as a web link or as third-party.
            if (mAdMedia.getOpenType() == 2) {  //web链接
                String statKey = "F85F2390E75C1B6D4F0CDFED82EB24CF";
                if (!AdTypeUtils.isThirdAd(mAdMedia.getAdType())) {
                    EventTracker.getInstance().sendLabeledEvent(statKey, "web链接", mAdMedia.getAdID(), true);
                } else {
                    EventTracker.getInstance().sendLabeledEvent(statKey, "第三方广告", mAdMedia.getAdID(), true);
                }

                // The link opens either in the system browser or in WebViewActivity with the link,
                // ad ID, type and image path as extras. In both cases this dialog stays open.
                if (AdTypeUtils.isSystemBrowser(mAdMedia.getIsSystemBrowser())) {   //是否需要跳转系统浏览器
                    AppInstallHelper.openBrowser(mAdMedia.getAppLink(), 0);
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_activity", mAdMedia.getAppLink());
                    intent.putExtra("Adid", mAdMedia.getAdID());

                    intent.putExtra("adType", 1);

                    intent.putExtra("ThirdAd", mAdMedia.getAdType());

                    intent.putExtra("imgurl", mAdMedia.getAppImagePath());

                    mContext.startActivity(intent);
                }
            } else if (mAdMedia.getOpenType() == 1) {   //直接下载
                //是否是第三方广告
                if (AdTypeUtils.isThirdAd(mAdMedia.getAdType())) {
                    EventTracker.getInstance().sendLabeledEvent("F85F2390E75C1B6D4F0CDFED82EB24CF", "第三方广告", mAdMedia.getAdID(), true);
                }
                reportAppEvent();   //上报下载事件

                // Order of checks: an installed app is launched; an already downloaded APK is
                // installed; otherwise a download starts, after a NetTipDialog confirmation when
                // on mobile data.
                if (!AppInstallHelper.isInstalled(mAdMedia.getAppKey())) {
                    if (AppInstallHelper.isApkDownloaded(mAdMedia.getAppKey())) {
                        reportClickAction("安装");
                        AppInstallHelper.installApk(mAdMedia.getAppKey());
                    } else {
                        if (CommonUtils.isNetworkConnected(mContext)) {
                            //判断是否使用移动网络
                            if (CommonUtils.isMobileNetwork()) {
                                NetTipDialog netTipDialog = new NetTipDialog(mContext, mAdMedia.getAppName(), mAdMedia.getAppSize(), new NetTipDialog.NetTipDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        startDownload();
                                    }

                                    // Cancelling starts nothing and leaves this dialog showing.
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                netTipDialog.show();
                            } else {
                                startDownload();
                            }
                        } else {
                            ToastUtil.showToast(mContext.getString(R.string.bb_network_error));
                        }
                    }
                } else {
                    reportClickAction("打开");
                    AppInstallHelper.launchApp(mAdMedia.getAppKey());
                    // Only the launch path closes this dialog; the install and download paths keep
                    // it open.
                    dismiss();
                }
            }
        }
    }


}
