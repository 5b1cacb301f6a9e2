/*
 * Gathers shared constants for the parent-center plugin: stored-entry key strings, the request
 * paths that ApiService's annotations reference, option arrays, fixed texts, and two mutable
 * static fields that act as process-wide state. Most values are compile-time constants, so code
 * using them gets the value copied in at build time. The arrays are final references but public,
 * so their elements can still be changed by any caller.
 */
package com.jalnoren.plugin.parentcenter.common;

import com.jalnoren.plugin.parentcenter.R;

public class ParentCenterConstants {

    /**
     * sp 键
     */
    public static final class PrefKeys {

        /**
         * Each PrefKeys value is a lookup key, so editing a value points every user of the
         * constant at a different stored entry.
         */
        public static final String mineRedDotKey = "mine_reddot";

        //初始进入时的引导页
        public static final String showGuideKey = "show_guide";

        //宝宝信息 小红点
        public static final String babyInfoRedDotKey = "babyinfo_reddot";

        //未登录时，提示登录（出现在宝宝信息页面）
        public static final String babyInfoNoLoginTipKey = "babyinfo_nologin_tip";

        //宝宝信息 昵称
        public static final String babyInfoNicknameKey = "babyinfo_nickname";


        //提示登录
        public static final String restNoLoginTipKey = "rest_nologin_tip";


    }

    public static final int modeFirst = 0;
    public static final float ratioLarge = 0.77552086f;
    public static final float ratioSmall = 0.4f;
    public static final int modeSecond = 1;
    public static final int modeThird = 2;
    public static final String autographUrl = "http://api.example/index.php/api/Forum/get_autograph";
    public static final String selectTimeKey = "select_time";
    public static final String webActivityKey = "web_activity";
    public static final String signKey = "sign";
    public static final String selectTimeTitleKey = "select_time_title";
    public static final String timeTypeKey = "time_type";
    public static final String turnMineKey = "pc_turnmine";
    /**
     * This must stay declared above boyName and girlName, because those read indexes 0 and 1
     * during static initialization, which runs in textual order. Swapping the two entries swaps
     * the two names.
     */
    public static final String[] genderNames = {"男宝宝", "女宝宝"};

    /**
     * The \n splits the warning over two lines, and the second line ends in a label with no value
     * after it.
     */
    public static final String wifiDataWarning = "正在使用非WiFi网络，播放将产生流量费用\n视频时长";
    public static final String bannerImageUrl = "http://images.example/fbe2e3d7-cb22-4bd4-bf25-1bb4e0e83064";
    public static final String boyName = genderNames[0];
    public static final String girlName = genderNames[1];
    /**
     * The five options are strings, so arithmetic needs parsing first, e.g. Integer.parseInt("45")
     * gives 45.
     */
    public static final String[] durationOptions = {"15", "20", "30", "45", "60"};
    /**
     * This array runs parallel to reminderIntervalLabels: the same index holds the same number in
     * both, e.g. index 1 is "10" here and "10分钟" there. Both arrays must keep five entries in the
     * same order.
     */
    public static final String[] reminderIntervals = {"3", "10", "15", "20", "30"};
    /**
     * These are string resource ids, not text, so each must be resolved through
     * Resources.getString. The nine ids run, by their names, from 0500 to 0900 in half-hour steps.
     */
    public static final int[] wakeTimeIds = {R.string.wake_time_0500, R.string.wake_time_0530, R.string.wake_time_0600,
            R.string.wake_time_0630, R.string.wake_time_0700, R.string.wake_time_0730,
            R.string.wake_time_0800, R.string.wake_time_0830, R.string.wake_time_0900};

    /**
     * The nine ids run, by their names, from 2000 to 2330 in half-hour steps, with 0000 last. The
     * list therefore crosses midnight, and its last entry is the lowest by clock time.
     */
    public static final int[] sleepTimeIds = {R.string.sleep_time_2000, R.string.sleep_time_2030, R.string.sleep_time_2100, R.string.sleep_time_2130,
            R.string.sleep_time_2200, R.string.sleep_time_2230, R.string.sleep_time_2300, R.string.sleep_time_2330,
            R.string.sleep_time_0000};

    public static final String[] reminderIntervalLabels = {"3分钟", "10分钟", "15分钟", "20分钟", "30分钟"};
    public static final String[] parentingQuotes = {"多蹲下来听孩子说话，你将看到—个纯真无暇的世界",
            "宠爱孩子，但不要溺爱他",
            "成功的教育离不开对孩子的鼓励",
            "批评孩子时，请给他留点面子",
            "舍得让孩子吃点苦",
            "替孩子做他能做的事，是对他积极性的最大打击",
            "所谓育儿，皆为育己"};

    /**
     * These are Strings, so compare them with equals: strings built at runtime are not the same
     * objects as these literals. valueOne and valueOneText hold the same text.
     */
    public static final String noValue = "-1";
    public static final String valueZero = "0";
    public static final String valueOne = "1";
    public static final String valueOneText = "1";
    /**
     * This field is not final, so it is a mutable flag shared by the whole process. It is not
     * persisted and starts as false again whenever the process restarts.
     */
    public static boolean wifiWarningShown = false;
    /**
     * This is also mutable and held only in memory, so it is 0 at each process start.
     */
    public static long lastSyncTime = 0L;

    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final String phoneKey = "v_phone";
    public static final String passwordKey = "v_password";

    public static final class ApiPaths {

        /**
         * 检测电话号码是否注册过
         */
        public static final String existPhonePath = "User/exist_phone";

        /**
         * 获取广告
         */
        public static final String getAdPath = "Activity/get_ad";

        /**
         * 获取广告数量
         */
        public static final String getAdCountPath = "Activity/get_ad_count";

        /**
         * 获取首页数据
         */
        public static final String fetchHomePath = "Chores/fetch_home";

        /**
         * 获取我的点赞
         */
        public static final String myThumbUpPath = "User/my_thumpup";


        /**
         * 宝宝信息添加
         */
        public static final String addBabyInfoPath = "User/add_babyinfo";
        /**
         * 宝宝信息更新
         */
        public static final String updateBabyInfoPath = "User/update_babyinfo";
        /**
         * 匿名点赞接口
         */
        public static final String thumbUpGuestPath = "User/thumpup_guest";
        /**
         * 获取帖子内容
         */
        public static final String postDetailPath = "User/post_detail";

        /**
         * 获取分页的评论内容
         */
        public static final String postReplyListPath = "User/post_detail_replylist";


        /**
         * 休息时间
         */
        public static final String setRestInfoPath = "Rest/set_info";

        /**
         * 获取休息信息
         */
        public static final String getRestInfoPath = "Rest/get_info";

        /**
         * 是否已经登录
         */
        public static final String isLoginPath = "User/islogin";

        /**
         * 取zip包的存放地址
         */
        public static final String zipAddressPath = "Feedback/get_zip_address";
        /**
         * 获取App升级说明信息
         */
        public static final String getVersionPath = "get_version";
        /**
         * 用户登录认证
         */
        public static final String loginAuthPath = "User/login_auth";

        /**
         * 提交Feedback
         */
        public static final String addFeedbackPath = "Feedback/add";

        /**
         * 注册接口
         */
        public static final String registerPath = "User/register/flag/1";

        /**
         * 获取个人信息
         */
        public static final String userInfoPath = "User/userinfo";

        /**
         * 获取小活动tab信息
         */
        public static final String bonusActivityListPath = "ParentCenter/BonusActivityList/1";


        /**
         * 修改密码
         */
        public static final String updatePasswordPath = "User/updatePassword/flag/1";

        /**
         * 验证码
         */
        public static final String sendCodePath = "User/sendCode/flag/1";

        /**
         * APP活动信息接口
         */
        public static final String activityInfoPath = "Activity/getInfo/flag/1";

        /**
         * 合并订单接口
         */
        public static final String mergePaymentPath = "Orders/mergePayment/flag/1";

        /**
         * 登录
         */
        public static final String loginPath = "User/login/flag/1";

        /**
         * 强制登录
         */
        public static final String offDevicePath = "User/offDevice/flag/1";

        /**
         * 登出
         */
        public static final String logoutPath = "User/logout/flag/1";

        /**
         * 用户重置密码
         */
        public static final String resetPasswordPath = "User/resetPassword/flag/1";

        /**
         * 用户信息更新
         */
        public static final String updateUserPath = "User/updateUser/flag/1";

        /**
         * 获取应用信息
         */
        public static final String appsInfoPath = "User/get_apps_info";

        /**
         * 获取登录信息
         */
        public static final String onlineDevicePath = "User/getOnlineDevice/flag/1";

        /**
         * 校验用户状态接口
         */
        public static final String checkUserPath = "User/checkUser/flag/1";
    }


}
