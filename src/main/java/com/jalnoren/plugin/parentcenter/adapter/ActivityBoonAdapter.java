/*
 * Feeds a RecyclerView with three kinds of cards built from one ActivityBoonBean list: plain
 * activity cards, ad cards and video ad cards. getItemViewType picks the kind from each bean's ad
 * type and open type. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the views and installs click handlers. A click goes, by the bean's
 * fields, to WebViewActivity, the system browser, an EventBus post, AdVideoActivity or the app
 * download path in downloadApp and openActivityBoon. Video cards keep their play state in the bean
 * itself, so a click can change it and redraw the row through notifyItemChanged.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppDownloadHelper;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.cache.VideoCacheHelper;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.dialog.NetTipDialog;
import com.jalnoren.plugin.parentcenter.event.ActivityBoonEvent;
import com.jalnoren.plugin.parentcenter.util.CommonUtils;
import com.jalnoren.plugin.parentcenter.ui.activity.AdVideoActivity;
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity;
import com.jalnoren.plugin.parentcenter.widget.CircleImageView;
import com.jalnoren.plugin.parentcenter.widget.PileLayout;
import com.jalnoren.plugin.parentcenter.widget.RoundedImageView;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActivityBoonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context              context;
    private LayoutInflater       inflater;
    /**
     * The adapter keeps the caller's list reference and reads it by position on every bind and
     * count, so changes the caller makes to the list show only after a notify call.
     */
    private List<ActivityBoonBean> activityBoons;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct for the holder choice to work.
     */
    private static final int     TYPE_NORMAL = 0;
    private static final int     TYPE_AD     = 1;
    private static final int     TYPE_VIDEO  = 2;

    /**
     * Video clicks cast this context to Activity, so it must be an Activity whenever the list can
     * hold video items.
     */
    public ActivityBoonAdapter(@NonNull Context context, List<ActivityBoonBean> activityBoons) {
        this.context = context;
        this.activityBoons = activityBoons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any view type other than TYPE_AD or TYPE_VIDEO falls through to the normal card layout
        // and ItemHolder.
        if (viewType == TYPE_AD) {
            view = inflater.inflate(R.layout.item_activityboon_ad, parent, false);
            holder = new AdHolder(view);
        } else if (viewType == TYPE_VIDEO) {
            view = inflater.inflate(R.layout.item_activityboon_advideo, parent, false);
            holder = new VideoHolder(view);
        } else {
            view = inflater.inflate(R
                    .layout.item_activityboon, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty ad type marks a plain activity card; for example, ad type "" gives
        // TYPE_NORMAL whatever the open type is.
        if (TextUtils.isEmpty(activityBoons.get(position).getAd_type())) {
            return TYPE_NORMAL;
        } else {
            // Among ads, open type 3 selects the video layout. So an ad with open type 3 never
            // reaches the AdHolder click switch, and open types 1 and 2 become TYPE_AD.
            if (activityBoons.get(position).getOpenType() == 3) {
                return TYPE_VIDEO;
            } else {
                return TYPE_AD;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders are matched by class rather than by view type, so each branch relies on
        // onCreateViewHolder having paired the layout and holder correctly.
        if (holder instanceof ItemHolder) {
            final ActivityBoonBean boon = activityBoons.get(position);
            ((ItemHolder)holder).readCountText.setText(boon.getReadcount());
            // The title appears only when title_show is exactly "1"; any other value, including
            // null, hides it with GONE so it takes no space.
            if (!TextUtils.isEmpty(boon.getTitle_show()) && "1".equals(boon.getTitle_show())) {
                ((ItemHolder)holder).titleText.setText(boon.getTitle());
                ((ItemHolder)holder).titleText.setVisibility(View.VISIBLE);
            } else {
                ((ItemHolder)holder).titleText.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the participant count's space in the layout, so the
            // card does not shift when the count is missing.
            if (TextUtils.isEmpty(boon.getUser_count())) {
                ((ItemHolder)holder).activityNumText.setVisibility(View.INVISIBLE);
            } else {
                ((ItemHolder)holder).activityNumText.setText(context.getString(R
                        .string.boon_activitnum, boon.getUser_count()));
                ((ItemHolder)holder).activityNumText.setVisibility(View.VISIBLE);
            }
            // getUser_headimgurl() is dereferenced without a check, so every normal item needs a
            // non-null avatar list, which may be empty.
            int userNum = boon.getUser_headimgurl().size();
            ((ItemHolder)holder).headIcons.removeAllViews();
            for (int i = 0; i < userNum; i++) {
                CircleImageView iconView = (CircleImageView) inflater.inflate(R
                        .layout.item_praise, ((ItemHolder)holder).headIcons, false);
                Glide.with(context).load(boon.getUser_headimgurl().get(i)).into
                        (iconView);
                ((ItemHolder)holder).headIcons.addView(iconView);
            }
            // The image URL goes through CommonUtils.appendSign before loading, and the default
            // drawable stands in both while loading and on failure.
            Glide.with(context).load(CommonUtils.appendSign(boon.getImg())).dontAnimate().placeholder(R.drawable
                    .iv_speial_default)
                    .error(R.drawable.iv_speial_default).into(((ItemHolder)holder).image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the click stops at a toast, before any tracking or
                    // navigation.
                    if (!CommonUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context.getString(R.string.hint_network_error));
                        return;
                    }
                    String type = boon.getType();
                    // Tracking happens before the type is checked, so clicks on items with an
                    // empty or unrecognized type are still counted.
                    EventTracker.getInstance().trackEvent("028fdbe8fe28411881b716050c423f9f", boon.getId());
                    if (!TextUtils.isEmpty(type)) {
                        // Only types "2" and "3" act; any other value ends the click after
                        // tracking.
                        switch (type) {
                            case "2": {// web
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("web_activity", boon.getUrl());
                                intent.putExtra("imgurl", boon.getImg());
                                context.startActivity(intent);
                                break;
                            }
                            // Type "3" does no navigation here and hands the item to EventBus
                            // subscribers through postBoonEvent.
                            case "3":
                                postBoonEvent(boon);
                                break;
                        }
                    }
                }
            });
        } else if (holder instanceof AdHolder) {
            final ActivityBoonBean boon = activityBoons.get(position);
            ((AdHolder)holder).titleText.setText(boon.getTitle());
            Glide.with(context).load(CommonUtils.appendSign(boon.getImg())).dontAnimate().centerCrop()
                    .placeholder(R.drawable.iv_speial_default).error(R.drawable
                    .iv_speial_default)
                    .into(((AdHolder)holder).image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only open types 1 and 2 are handled; any other value makes the click do
                    // nothing.
                    switch (boon.getOpenType()) {
                        case 1:// 下载
                            EventTracker.getInstance().sendLabeledEvent("5CD1F8424AB8F1EB202A1E5DF032BCCB",
                                    "直接下载",
                                    boon.getId(), true);
                            // A third-party ad with a URL opens that URL in the in-app web view.
                            // Otherwise the app download flow runs, and that flow handles the
                            // no-network case itself, so this branch has no network check.
                            if (AdTypeUtils.isThirdAd(boon.getAd_type()) && !TextUtils
                                    .isEmpty(boon.getUrl())) {
                                Intent intent = new Intent(context,
                                        WebViewActivity.class);
                                intent.putExtra("web_activity",
                                        boon.getUrl());
                                context.startActivity(intent);
                            } else {
                                downloadApp(boon);
                            }
                            break;
                        case 2: {// web
                            // Unlike the download case, web ads check the network up front and
                            // stop with a toast when offline.
                            if (!CommonUtils.isNetworkConnected(context)) {
                                ToastUtil.showToast(context.getString(R.string.hint_network_error));
                                return;
                            }
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // The ThirdAd extra and the tracking label both depend on the same ad
                            // type test. The extra only reaches WebViewActivity when the system
                            // browser is not used.
                            if (AdTypeUtils.isThirdAd(boon.getAd_type())) {
                                intent.putExtra("ThirdAd", "thirdad");
                                EventTracker.getInstance().sendLabeledEvent("5CD1F8424AB8F1EB202A1E5DF032BCCB",
                                        "第三方广告",
                                        boon.getId(), true);
                            } else {
                                EventTracker.getInstance().sendLabeledEvent("5CD1F8424AB8F1EB202A1E5DF032BCCB",
                                        "web链接",
                                        boon.getId(), true);
                            }
                            // When the item asks for the system browser, the prepared intent is
                            // dropped and the URL goes to AppInstallHelper.openBrowser instead.
                            if (AdTypeUtils.isSystemBrowser(boon
                                    .getIsSystemBrowser())) {
                                AppInstallHelper.openBrowser(boon.getUrl(),
                                        0);
                            } else {
                                intent.putExtra("web_activity", boon.getUrl());
                                intent.putExtra("imgurl", boon.getImg());
                                intent.putExtra("Adid", boon.getId());
                                context.startActivity(intent);
                            }
                            break;
                        }
                    }
                }
            });

        } else if (holder instanceof VideoHolder) {
            final ActivityBoonBean boon = activityBoons.get(position);
            ((VideoHolder)holder).timeText.setText(boon.getVideo_time());
            LogUtils.log(CommonUtils.appendSign(boon.getImg()));
            Glide.with(context).load(CommonUtils.appendSign(boon.getImg())).dontAnimate().centerCrop()
                    .placeholder(R.drawable.iv_speial_default).error(R
                    .drawable.iv_speial_default)
                    .into(((VideoHolder)holder).image);
            ((VideoHolder)holder).tipText.setText("正在使用非WiFi网络，播放将产生流量费用\n视频时长" + boon
                    .getVideo_time());
            // Play type chooses which one of the play icon, the replay layout and the mobile-data
            // prompt is visible: 0 shows the icon, 1 shows replay, and 2 shows the prompt.
            switch (boon.getPlaytype()) {
                case 0:// 播放按钮
                    ((VideoHolder)holder).replayLayout.setVisibility(View.GONE);
                    ((VideoHolder)holder).playIcon.setVisibility(View.VISIBLE);
                    ((VideoHolder)holder).netPlayLayout.setVisibility(View.GONE);
                    break;
                case 1:// 重新播放
                    ((VideoHolder)holder).replayLayout.setVisibility(View.VISIBLE);
                    ((VideoHolder)holder).playIcon.setVisibility(View.GONE);
                    ((VideoHolder)holder).netPlayLayout.setVisibility(View.GONE);
                    break;
                case 2:// 网络播放
                    ((VideoHolder)holder).replayLayout.setVisibility(View.GONE);
                    ((VideoHolder)holder).playIcon.setVisibility(View.GONE);
                    ((VideoHolder)holder).netPlayLayout.setVisibility(View.VISIBLE);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cached video can play offline; the click stops only when there is no
                    // network and no cached copy for this item's update time.
                    if (!CommonUtils.isNetworkConnected(context) && !VideoCacheHelper.isVideoCached(boon
                            .getUpdateTime())) {
                        ToastUtil.showToast(context.getString(R.string.hint_network_error));
                        return;
                    }
                    // An uncached video on mobile data is not started. For example, an uncached
                    // video with playtype 0 on mobile data becomes playtype 2, the row is rebound
                    // and shows the data-cost prompt, and playback waits for the continue button.
                    if (!VideoCacheHelper.isVideoCached(boon.getUpdateTime())) {
                        if (CommonUtils.isMobileNetwork()) {
                            ((VideoHolder)holder).netPlayLayout.setVisibility(View.VISIBLE);
                            boon.setPlaytype(2);
                            notifyItemChanged(position);
                            return;
                        }
                    }
                    if (!CommonUtils.isNetworkConnected(context) && !VideoCacheHelper.isVideoCached(boon
                            .getUpdateTime())) {
                        ToastUtil.showToast(context.getString(R.string.hint_network_error));
                        return;
                    }
                    // Reaching here means the video is cached, or it is on a non-mobile
                    // connection.
                    EventTracker.getInstance().sendLabeledEvent("5CD1F8424AB8F1EB202A1E5DF032BCCB", "视频链接",
                            boon.getId(), true);
                    // The URL is passed twice, as url and as iqyId. The update time lets the
                    // player find the cached copy checked above.
                    Intent intent = new Intent(context, AdVideoActivity.class);
                    intent.putExtra("url", boon.getUrl());
                    intent.putExtra("Adid", boon.getId());
                    intent.putExtra("iqyId", boon.getUrl());
                    intent.putExtra("video_type", boon.getVideo_type());
                    intent.putExtra("ad_type", "2");
                    intent.putExtra("updateTime", boon.getUpdateTime());
                    // The cast below needs an Activity context; overridePendingTransition(0, 0)
                    // suppresses the switch animation.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(0, 0);
                }
            });
            ((VideoHolder)holder).continueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The continue button is the user's consent to use mobile data, so it checks
                    // only for a network or a cached copy and skips the mobile-network test.
                    if (!CommonUtils.isNetworkConnected(context) && !VideoCacheHelper.isVideoCached(boon
                            .getUpdateTime())) {
                        ToastUtil.showToast(context.getString(R.string.hint_network_error));
                        return;
                    }
                    // Setting playtype back to 0 makes the next bind of this row show the play
                    // icon instead of the prompt; no notify is sent here.
                    boon.setPlaytype(0);
                    EventTracker.getInstance().sendLabeledEvent("5CD1F8424AB8F1EB202A1E5DF032BCCB", "视频链接",
                            boon.getId(), true);
                    Intent intent = new Intent(context, AdVideoActivity.class);
                    intent.putExtra("url", boon.getUrl());
                    intent.putExtra("Adid", boon.getId());
                    intent.putExtra("iqyId", boon.getUrl());
                    intent.putExtra("video_type", boon.getVideo_type());
                    intent.putExtra("ad_type", "2");
                    intent.putExtra("updateTime", boon.getUpdateTime());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * Bundles the item's id, image, URL and post id into an ActivityBoonEvent on the default
     * EventBus; whatever subscribes decides what happens next.
     */
    private void postBoonEvent(ActivityBoonBean boon) {
        EventBus.getDefault().post(new ActivityBoonEvent(boon.getId(),
                boon.getImg(), boon.getUrl(), boon.getPostid()));
    }

    @Override
    public int getItemCount() {
        return activityBoons.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView readCountText;
        TextView titleText;
        TextView activityNumText;
        PileLayout headIcons;
        RoundedImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            // Side padding is applied once when the holder is created, so rebinding a recycled
            // holder does not change it.
            itemView.setPadding(App.get().getSidePadding(), 0, App.get().getSidePadding(), 0);
            readCountText = itemView.findViewById(R.id.tv_readcount);
            titleText = itemView.findViewById(R.id.tv_title);
            activityNumText = itemView.findViewById(R.id.tv_activitynum);
            headIcons = itemView.findViewById(R.id.pl_headicons);
            image = itemView.findViewById(R.id.iv_img);
        }
    }

    private class AdHolder extends RecyclerView.ViewHolder {
        TextView         titleText;
        RoundedImageView image;

        public AdHolder(View itemView) {
            super(itemView);
            itemView.setPadding(App.get().getSidePadding(), 0, App.get().getSidePadding(), 0);
            titleText = itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Holds the views that the playtype switch toggles, plus the continue button used on the
     * mobile-data prompt.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        TextView                         timeText;
        RoundedImageView                 image;
        ImageView                        playIcon;
        RelativeLayout                   replayLayout;
        RelativeLayout                   netPlayLayout;
        TextView                         tipText;
        TextView                         continueText;

        public VideoHolder(View view) {
            super(view);
            view.setPadding(App.get().getSidePadding(), 0, App.get().getSidePadding(), 0);
            timeText = view.findViewById(R.id.tv_time);
            image = view.findViewById(R.id.iv_img);
            playIcon = view.findViewById(R.id.iv_play);
            replayLayout = view.findViewById(R
                    .id.rl_video_replay);
            netPlayLayout = view.findViewById(R
                    .id.rl_netplay);
            tipText = view.findViewById(R.id.tv_tipinfo);
            continueText = view.findViewById(R.id.tv_continue);
        }
    }


    /***
     * 下载应用。如果已安装 -> 打开 如果已下载，未安装 -> 安装 如果未下载 -> 下载
     *
     * @param boon 广告对象
     */
    private void downloadApp(final ActivityBoonBean boon) {
        // 判断是否已安装
        if (!AppInstallHelper.isInstalled(boon.getAppKey())) {
            // 判断当前是否有网络
            if (CommonUtils.isNetworkConnected(context)) {
                // 判断当前是否已下载完成
                if (AppInstallHelper.isApkDownloaded(boon.getAppKey
                        ())) {// 已下载
                    // An APK that is already downloaded goes to the same download helper call as a
                    // fresh download, with no data-cost prompt.
                    openActivityBoon(boon);
                } else {
                    // On mobile data a fresh download needs confirmation; cancelling the dialog
                    // does nothing, so no download starts.
                    if (CommonUtils.isMobileNetwork()) {
                        // 弹框
                        NetTipDialog dialog = new NetTipDialog(
                                context, boon
                                .getAppName(), boon.getAppSize(),
                                new NetTipDialog
                                        .NetTipDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        openActivityBoon(boon);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        dialog.show();
                    } else {
                        openActivityBoon(boon);
                    }
                }
            } else {// 无网络
                // 判断当前是否已下载完成
                if (AppInstallHelper.isApkDownloaded(boon.getAppKey
                        ())) {// 已下载
                    // Offline, a downloaded APK can still be installed; without one, the user only
                    // gets the network error toast.
                    AppInstallHelper.installApk(boon.getAppKey());
                } else {// 未下载
                    ToastUtil.showToast(context.getString(R.string.hint_network_error));
                }
            }
        } else {
            // open it
            AppInstallHelper.launchApp(boon.getAppKey());
        }
    }

    /***
     * 打开广告
     *
     * @param boon 广告对象
     */
    private void openActivityBoon(ActivityBoonBean boon) {
        // The tag joins a fixed prefix with the ad id, for example id "42" gives "18|ad|42". It is
        // passed with the open type to AppDownloadHelper.downloadApp.
        String adTag = "18|ad|" + boon.getId();
        AppDownloadHelper.downloadApp(boon.getUrl(),
                boon.getAppKey(),
                boon.getAppName(), adTag, boon.getOpenType());
    }
}
