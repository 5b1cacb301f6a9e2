/*
 * Shows a video ad's cover image and duration in a centered dialog, and starts AdVideoActivity
 * when the image is tapped. A tap is refused with a toast only when there is no connection and the
 * video is not cached. On mobile data with no cached copy, a data-usage notice appears instead,
 * and its continue button starts playback. show registers the dialog with EventBus and dismiss
 * unregisters it. While registered, a VideoFinishEvent whose ad ID matches switches the dialog to
 * its replay layout.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.AdMediaBean;
import com.jalnoren.plugin.parentcenter.cache.VideoCacheHelper;
import com.jalnoren.plugin.parentcenter.event.VideoFinishEvent;
import com.jalnoren.plugin.parentcenter.ui.activity.AdVideoActivity;
import com.jalnoren.plugin.parentcenter.util.CommonUtils;
import com.jalnoren.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.greenrobot.event.EventBus;

/**
 * description：广告视频弹框
 */
public class VideoAdDialog extends Dialog {

    /**
     * Share of CommonUtils.getMaxScreenSize() used as the window width; the image width is derived
     * from the same product.
     */
    private final static float WIDTH_RATIO = 0.7f;

    private Context mContext;
    private AdMediaBean mAdMedia;

    private ImageView mAdImage;
    private ImageView mCloseButton;
    private TextView mTimeText;
    private ImageView mPlayButton;
    private RelativeLayout mReplayLayout;
    private RelativeLayout mNetPlayLayout;
    private TextView mTipText;
    private TextView mContinueButton;


    public VideoAdDialog(@NonNull Context context, AdMediaBean adMediaBean) {
        super(context, R.style.Common_Dialog);

        mContext = context;
        mAdMedia = adMediaBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_advideo);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // For example, a larger screen dimension of 1920 gives a window 1344 px wide.
        getWindow().getAttributes().width = (int) (CommonUtils.getMaxScreenSize() * WIDTH_RATIO);

        mAdImage = findViewById(R.id.iv_img);
        mCloseButton = findViewById(R.id.iv_close);
        mTimeText = findViewById(R.id.tv_time);
        mPlayButton = findViewById(R.id.iv_play);
        mReplayLayout = findViewById(R.id.rl_video_replay);
        mNetPlayLayout = findViewById(R.id.rl_netplay);
        mTipText = findViewById(R.id.tv_tipinfo);
        mContinueButton = findViewById(R.id.tv_continue);

        //刷新时间
        mTimeText.setText(CommonUtils.formatSeconds(mAdMedia.getVideoTime()));
        //刷新图片尺寸
        int imageHeight = TextUtils.isEmpty(mAdMedia.getImageHeight()) ? 0 : Integer.parseInt(mAdMedia.getImageHeight());
        // An empty size string counts as 0, which skips the resize and keeps the size from the
        // layout; a non-numeric string makes parseInt throw.
        int imageWidth = TextUtils.isEmpty(mAdMedia.getImageWidth()) ? 0 : Integer.parseInt(mAdMedia.getImageWidth());
        if (imageHeight > 0 && imageWidth > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImage.getLayoutParams();
            // The image fills the window width minus 34 dp and keeps its source aspect ratio. For
            // example, a 1344 px window minus 102 px gives a width of 1242, and a 600-wide,
            // 400-high source gives a height of 400 * 1242 / 600 = 828. Multiplying before
            // dividing keeps the integer result accurate.
            layoutParams.width = (int) (CommonUtils.getMaxScreenSize() * WIDTH_RATIO) - CommonUtils.dp2pxByApp(34.0F);
            layoutParams.height = imageHeight * layoutParams.width / imageWidth;
            mAdImage.setLayoutParams(layoutParams);
        }

        Glide.with(mContext)
                .load(mAdMedia.getAppImagePath())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The impression event is sent only after the cover bitmap has loaded and
                        // been shown.
                        mAdImage.setImageBitmap(bitmap);
                        //视频链接
                        EventTracker.getInstance().sendLabeledEvent("5C5221DE415146252C63C8F6F4B9F280", "视频链接", mAdMedia.getAdID(), true);
                    }
                });

        // The notice text is prepared here but shown only when tryPlayVideo finds mobile data and
        // no cached video.
        mTipText.setText("正在使用非WiFi网络，播放将产生流量费用\n视频时长" + CommonUtils.formatSeconds(mAdMedia.getVideoTime()));


        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent before the network check, so refused taps are counted
                // too.
                EventTracker.getInstance().sendLabeledEvent("F85F2390E75C1B6D4F0CDFED82EB24CF", "视频链接", mAdMedia.getAdID(), true);
                //判断网络是否有效
                if (!CommonUtils.isNetworkConnected(mContext)
                        && !VideoCacheHelper.isVideoCached(mAdMedia.getUpdateTime())) {
                    ToastUtil.showToast("网络不给力！请检查网络设置");
                    return;
                }

                tryPlayVideo();
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络是否有效
                if (!CommonUtils.isNetworkConnected(mContext)
                        && !VideoCacheHelper.isVideoCached(mAdMedia.getUpdateTime())) {
                    ToastUtil.showToast("网络不给力！请检查网络设置");
                    return;
                }

                // Continue skips tryPlayVideo's mobile-data check, because the user has already
                // accepted the data cost, and then hides the notice.
                startVideoActivity();
                mNetPlayLayout.setVisibility(View.GONE);
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 播放视频
     */
    private void tryPlayVideo() {
        // A cached video plays even on mobile data; only uncached playback on mobile data stops at
        // the notice.
        if (CommonUtils.isMobileNetwork()
                && !VideoCacheHelper.isVideoCached(mAdMedia.getUpdateTime())) {
            mNetPlayLayout.setVisibility(View.VISIBLE);
            return;
        }

        startVideoActivity();
    }

    /**
     * 启动跳转视频
     */
    private void startVideoActivity() {
        //调用视频
        Intent intent = new Intent(mContext, AdVideoActivity.class);
        intent.putExtra("url", mAdMedia.getVideo());
        intent.putExtra("Adid", mAdMedia.getAdID());
        intent.putExtra("iqyId", mAdMedia.getIqyId());// 爱奇艺IqId
        intent.putExtra("video_type", mAdMedia.getVideoType());// 视频播放格式
        intent.putExtra("ad_type", "1");// 判断是自制广告还是通用广告
        // The update time sent here is the same value this dialog uses to look up the cached
        // video.
        intent.putExtra("updateTime", mAdMedia.getUpdateTime());// 更新时间
        // mContext must be an Activity, because the cast on the next step throws for any other
        // Context.
        mContext.startActivity(intent);

        //去掉动画（特别处理）
        ((Activity) mContext).overridePendingTransition(0, 0);
    }


    //eventbus回调
    public void onEventMainThread(VideoFinishEvent event) {
        // Events for other ads, or with a blank ad ID, are ignored.
        if (!TextUtils.isEmpty(event.adId)
                && event.adId.equals(mAdMedia.getAdID())) {
            // Shows the replay view and hides both the play icon and the data-usage notice.
            mReplayLayout.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.GONE);
            mNetPlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Registration follows super.show() and dismiss unregisters, so events arrive only while
        // the dialog is showing. EventBus finds onEventMainThread by its method name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(VideoAdDialog.this);
    }
}
