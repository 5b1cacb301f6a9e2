/*
 * Declares the plugin's HTTP endpoints, and Retrofit builds the requests from the annotations.
 * Fixed paths come from ParentCenterConstants.ApiPaths and resolve against the base URL set in
 * ApiClient, while methods with an @Url argument send to whatever address the caller passes. Most
 * requests are form-encoded POSTs whose @Field strings are the wire parameter names, so renaming a
 * Java parameter is harmless but editing a @Field string changes the request; @FieldMap adds
 * caller-supplied extra fields. Call results must be enqueued or executed by the caller, for
 * example with an ApiCallback, and Observable results rely on the RxJava adapter registered in
 * ApiClient.
 */
package com.jalnoren.plugin.parentcenter.api;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.bean.BabyInfoBean;
import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdActivity;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.bean.ApkDlUrlBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.PostContentBean;
import com.jalnoren.plugin.parentcenter.bean.ReplyBean;
import com.jalnoren.plugin.parentcenter.bean.RestBean;
import com.jalnoren.plugin.parentcenter.bean.SignBean;
import com.jalnoren.plugin.parentcenter.bean.TokenKey;
import com.jalnoren.plugin.parentcenter.bean.VersionBean;
import com.jalnoren.plugin.parentcenter.bean.VideoZipBean;
import com.jalnoren.plugin.parentcenter.common.ParentCenterConstants.ApiPaths;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 请求方法
 */
public interface ApiService {


    /**
     * 检测手机号是否注册
     */
    @FormUrlEncoded
    @POST(ApiPaths.existPhonePath)
    Call<BaseRespBean> checkPhoneExist(@Field("phone") String phone);


    /**
     * 上传宝宝信息
     */
    @FormUrlEncoded
    @POST(ApiPaths.addBabyInfoPath)
    Call<BaseRespBean<BabyInfoBean>> addBabyInfo(@Field("data") String data,
                                                 @Field("info") String info);

    /**
     * 匿名点赞
     */
    @FormUrlEncoded
    @POST(ApiPaths.thumbUpGuestPath)
    Call<BaseRespBean> thumbUpGuest(@Field("dsn") String dsn,
                                    @Field("type") String type,
                                    @Field("id") String id);

    /**
     * 发送时间设置
     */
    @FormUrlEncoded
    @POST(ApiPaths.setRestInfoPath)
    Call<BaseRespBean<RestBean>> setRestInfo(@Field("data") String data,
                                             @Field("night_state") String nightState,
                                             @Field("day_time") String dayTime,
                                             @Field("night_time") String nightTime,
                                             @Field("use_length") String useLength);

    /**
     * 获取分页的评论内容
     */
    @FormUrlEncoded
    @POST(ApiPaths.postReplyListPath)
    Call<BaseRespBean<List<ReplyBean>>> getPostReplyList(@Field("postid") String postId,
                                                         @Field("pno") String pno,
                                                         @FieldMap Map<String, String> fieldMap);

    /**
     * 查看帖子内容
     */
    @FormUrlEncoded
    @POST(ApiPaths.postDetailPath)
    Call<BaseRespBean<PostContentBean>> getPostDetail(@Field("postid") String postId,
                                                      @FieldMap Map<String, String> fieldMap);


    /**
     * 获取客户端zip地址
     */
    @GET(ApiPaths.zipAddressPath)
    Observable<BaseRespBean<List<VideoZipBean>>> getZipAddress();

    /**
     * 获取App升级说明信息
     */
    @FormUrlEncoded
    @POST
    Observable<BaseRespBean<List<VersionBean>>> getVersion(@Url String urlAddress,
                                                           @Field("platform") String platform,
                                                           @Field("app_key") String appKey,
                                                           @Field("lang") String lang);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST(ApiPaths.registerPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> registerAccount(@Field("phone") String phone,
                                                                  @Field("ident") String ident,
                                                                  @Field("platform") String platform,
                                                                  @Field("device_name") String deviceName,
                                                                  @Field("password") String password,
                                                                  @Field("code") String code);

    /**
     * 获取第三方广告
     */
    @GET
    Observable<ThirdPartyADBean> getThirdPartyAdRx(@Url String urlAddress);

    /**
     * 获取个人信息
     */
    @FormUrlEncoded
    @POST(ApiPaths.userInfoPath)
    Call<BaseRespBean<UserInfoBean>> getUserInfo(@Field("data") String data);

    /**
     * 登录认证
     */
    @FormUrlEncoded
    @POST(ApiPaths.loginAuthPath)
    Call<BaseRespBean<TokenKey>> loginAuth(@Field("data") String data,
                                           @Field("dsn") String dsn);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST(ApiPaths.updatePasswordPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> updatePassword(@Field("phone") String phone,
                                                                 @Field("password") String passwordOld,
                                                                 @Field("new_password") String passwordNew);

    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST(ApiPaths.getAdPath)
    Call<BaseRespBean<List<AdBean>>> getAd(@Field("pos_name") String posName,
                                           @Field("app_key") String appKey);

    /**
     * 提交Feedback
     */
    @FormUrlEncoded
    @POST(ApiPaths.addFeedbackPath)
    Observable<BaseRespBean> addFeedback(@Field("equip_id") String equipId,
                                         @Field("tel") String tel,
                                         @Field("equip_name") String equipName,
                                         @Field("contact") String contact,
                                         @Field("wrong_type") String wrongType,
                                         @Field("suggest_discrib") String suggestDiscrib);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST(ApiPaths.sendCodePath)
    Observable<BaseRespBean> sendCode(@Field("phone") String phone);


    /**
     * 测试是否登录
     */
    @FormUrlEncoded
    @POST(ApiPaths.isLoginPath)
    Call<BaseRespBean> isLogin(@Field("data") String data);

    /**
     * 宝宝信息更新
     */
    @FormUrlEncoded
    @POST(ApiPaths.updateBabyInfoPath)
    Call<BaseRespBean<BabyInfoBean>> updateBabyInfo(@Field("data") String data,
                                                    @Field("info") String info);

    /**
     * 获取APK
     *
     * @param urlAddress 访问地址
     */
    @FormUrlEncoded
    @POST
    Call<BaseRespBean<ApkDlUrlBean>> getApkDownloadUrl(@Url String urlAddress,
                                                      @Field("lang") String lang,
                                                      @Field("app_key") String appKey,
                                                      @Field("platform") String platform);

    /**
     * 获取活动信息
     */
    @GET(ApiPaths.activityInfoPath)
    Observable<BaseRespBean<List<AdActivity>>> getActivityInfo();

    /**
     * 合并订单
     */
    @FormUrlEncoded
    @POST(ApiPaths.mergePaymentPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> mergePayment(@Field("phone") String phone,
                                                               @Field("ident") String ident,
                                                               @Field("dsn") String dsn);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST(ApiPaths.loginPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> login(@Field("phone") String phone,
                                                        @Field("ident") String ident,
                                                        @Field("platform") String platform,
                                                        @Field("device_name") String deviceName,
                                                        @Field("password") String password);

    /**
     * 强制登录
     */
    @FormUrlEncoded
    @POST(ApiPaths.offDevicePath)
    Observable<BaseRespBean<List<LoginInfoBean>>> offDevice(@Field("phone") String phone,
                                                            @Field("ident") String ident,
                                                            @Field("platform") String platform,
                                                            @Field("device_name") String deviceName,
                                                            @Field("off_ident") String offIdent,
                                                            @Field("code") String code);


    /**
     * 获取广告数量
     */
    @FormUrlEncoded
    @POST(ApiPaths.getAdCountPath)
    Call<BaseRespBean> getAdCount(@Field("string") String positionName);

    /**
     * 获取休息时间信息
     */
    @FormUrlEncoded
    @POST(ApiPaths.getRestInfoPath)
    Call<BaseRespBean<RestBean>> getRestInfo(@Field("data") String data);

    /**
     * This is the callback-style twin of getThirdPartyAdRx: a GET to a caller-supplied address
     * whose JSON body Gson maps straight into ThirdPartyADBean, without the BaseRespBean wrapper
     * that most other methods use. Retrofit uses an absolute url that has a scheme as it is,
     * replacing the base URL, and resolves a relative one against the base URL. The same rule
     * applies to getSign below, which posts with no body fields.
     */
    @GET
    Call<ThirdPartyADBean> getThirdPartyAd(@Url String url
    );

    /**
     * 获取广告sign
     */
    @POST
    Call<BaseRespBean<SignBean>> getSign(@Url String url
    );

    /**
     * 我的点赞
     */
    @FormUrlEncoded
    @POST(ApiPaths.myThumbUpPath)
    Call<BaseRespBean> myThumbUp(@Field("data") String data);

    /**
     * 获取小活动
     */
    @GET
    Observable<BaseRespBean<List<ActivityBoonBean>>> getActivityBoon(@Url String activityUrl);


    /**
     * 获取应用信息
     */
    @FormUrlEncoded
    @POST(ApiPaths.appsInfoPath)
    Call<BaseRespBean<AppInfoBean>> getAppsInfo(@Field("app_key") String appKey);


    /**
     * 用户登出
     */
    @FormUrlEncoded
    @POST(ApiPaths.logoutPath)
    Observable<BaseRespBean> logout(@Field("phone") String phone,
                                    @Field("ident") String ident);


    /**
     * 用户重置密码
     */
    @FormUrlEncoded
    @POST(ApiPaths.resetPasswordPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> resetPassword(@Field("phone") String phone,
                                                                @Field("code") String code,
                                                                @Field("new_password") String newPassword);

    /**
     * 用户信息更新
     */
    @FormUrlEncoded
    @POST(ApiPaths.updateUserPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> updateUser(@Field("userinfo") String data);

    /**
     * 获取设备登录信息
     */
    @FormUrlEncoded
    @POST(ApiPaths.onlineDevicePath)
    Observable<BaseRespBean<List<LoginInfoBean>>> getOnlineDevice(@Field("phone") String phone);

    /**
     * 校验用户状态
     */
    @FormUrlEncoded
    @POST(ApiPaths.checkUserPath)
    Observable<BaseRespBean<List<LoginInfoBean>>> checkUser(@Field("phone") String phone,
                                                            @Field("ident") String ident);
}
