/*
 * Declares the app's HTTP calls as a Retrofit interface, so the methods have no bodies and
 * Retrofit builds each request from the annotations. Most methods send a form-encoded POST whose
 * fields all come from one map, to a path resolved against the base address of the Retrofit
 * instance; the two upload methods send multipart bodies instead. Each method only returns a Call,
 * and nothing is sent until the caller executes or enqueues it, after which the body is converted
 * into the declared response type. Several endpoints share a response type, for example the like,
 * unlike, follow and unfollow calls all return MomZanRep.
 */
package com.jallevio.jallevio.http;

import com.jallevio.jallevio.data.ChangeInfoReq;
import com.jallevio.jallevio.data.CodeReq;
import com.jallevio.jallevio.data.CommenrRep;
import com.jallevio.jallevio.data.DetailRep;
import com.jallevio.jallevio.data.LoginReq;
import com.jallevio.jallevio.data.MomRep;
import com.jallevio.jallevio.data.MomZanRep;
import com.jallevio.jallevio.data.MsgCenterBean;
import com.jallevio.jallevio.data.MsgReq;
import com.jallevio.jallevio.data.ShareRep;
import com.jallevio.jallevio.data.WalletReq;
import com.jallevio.jallevio.data.upLoadImg;
import com.jallevio.jallevio.data.upLoadMoreRep;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ShareAPI {
    /**
     * 登录发验证码
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("verfiy")
    Call<CodeReq> sendCode(@FieldMap Map<String, Object> params);

    /**
     * 登录
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginReq> login(@FieldMap Map<String, Object> params);

    /**
     * 上传图片
     */
    @Multipart
    @POST("upload")
    Call<upLoadImg> uploadMemberIcon(@Part List<MultipartBody.Part> parts);

    /**
     * 上传图片  更新fid
     */
    @Multipart
    @POST("uploadMove")
    Call<upLoadMoreRep> uploadMoreIcon(@Part("type") String type,
                                       @Part List<MultipartBody.Part> parts);
    /**
     * 修改名称
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/changename")
    Call<ChangeInfoReq> changeName(@FieldMap Map<String, Object> params);

    /**
     * 注册将图片fid传到后台
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/changeinfo")
    Call<ChangeInfoReq> changeInfo(@FieldMap Map<String, Object> params);

    /**
     * 全部话题信息
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom")
    Call<MomRep> mom(@FieldMap Map<String, Object> params);

    /**
     * 关注话题
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/fsub")
    Call<MomRep> fsub(@FieldMap Map<String, Object> params);
    /**
     * 我的关注话题
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/mysub")
    Call<MomRep> mysub(@FieldMap Map<String, Object> params);

    /**
     * 话题详情
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/detail")
    Call<DetailRep> detail(@FieldMap Map<String, Object> params);

    /**
     * 分享
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/share")
    Call<ShareRep> share(@FieldMap Map<String, Object> params);

    /**
     * 点赞
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/like")
    Call<MomZanRep> zan(@FieldMap Map<String, Object> params);

    /**
     * 取消点赞
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/nolike")
    Call<MomZanRep> cannelZan(@FieldMap Map<String, Object> params);

    /**
     * 发表评论
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("mom/comm")
    Call<CommenrRep> comm(@FieldMap Map<String, Object> params);

    /**
     * 获取关于我的信息  公共方法
     *
     * @param url
     * @param params
     */
    @FormUrlEncoded
    @POST()
    Call<MsgReq> getMsgInfo(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * 获取关于我的信息  公共方法
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("nc")
    Call<MsgCenterBean> getMsgInfo(@FieldMap Map<String, Object> params);

    /**
     * 取消关注
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/nofollower")
    Call<MomZanRep> nofollower(@FieldMap Map<String, Object> params);

    /**
     * 关注 关注作者
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/follower")
    Call<MomZanRep> follower(@FieldMap Map<String, Object> params);

    /**
     * 获取钱包信息
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/wallet")
    Call<WalletReq> getWallet(@FieldMap Map<String, Object> params);


}
