/*
 * Bridge object whose @JavascriptInterface methods can be called by the page in a WebView. Some
 * open screens: another Html5Activity with a title and URL, optionally with its toolbar hidden,
 * the login, community, publish and user-info screens, or the main screen on a named tab. Those
 * screens receive the id passed to the constructor and the stored name. Others return the platform
 * name and the stored token, id and phone, close the host activity, or pass share data to the
 * WeChat sharing helpers.
 */
package com.jallevio.jallevio.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jallevio.jallevio.MainActivity;
import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.activity.MyCommunityActivity;
import com.jallevio.jallevio.ui.activity.PublishCommunity;
import com.jallevio.jallevio.ui.activity.UserInfoActivity;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.utils.ShareUtils;

public class WebviewJs {
    private Context mContext;
    private Activity activity;
    private WebView webView;
    /**
     * Passed as the userId extra to the community, main, publish and user-info screens; it may
     * differ from the stored id returned by getUserId.
     */
    private int id;

    /**
     * The context is cast to Activity, so any context that is not an Activity makes the
     * constructor throw a ClassCastException.
     */
    public WebviewJs(Context mContext, WebView webView, int id) {
        this.mContext = mContext;
        this.webView = webView;
        this.activity = (Activity) mContext;
        this.id = id;
    }

    //开启一个新的网页页面
    @JavascriptInterface
    public void skip(String title, String url) {
        Intent intent = new Intent(mContext, Html5Activity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_title", title);
        mContext.startActivity(intent);
    }

    /**
     * Sets hide_toolbar, which makes Html5Activity hide its toolbar.
     */
    @JavascriptInterface
    public void skipHideAct(String title, String url) {
        Intent intent = new Intent(mContext, Html5Activity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_title", title);
        intent.putExtra("hide_toolbar", true);
        mContext.startActivity(intent);
    }

    /**
     * Closes the activity that hosts the WebView, not only the page.
     */
    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    @JavascriptInterface
    public String getAppType() {
        return "ANDROID";
    }

    /**
     * Gives the page the stored login token, the same value that Html5Activity pushes into the
     * page after a login event.
     */
    @JavascriptInterface
    public String getToken() {
        return SPUtils.getToken();
    }

    @JavascriptInterface
    public String getUserId() {
        return String.valueOf(SPUtils.getId());
    }

    @JavascriptInterface
    public String getPhone() {
        // The phone is read with a default of 0, so the page gets the string 0 when no phone is
        // stored.
        return String.valueOf(SPUtils.get("user_phone", 0));
    }

    @JavascriptInterface
    public void skipLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void skipCommunity() {
        Intent intent = new Intent(mContext, MyCommunityActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("name", SPUtils.getName());
        mContext.startActivity(intent);
    }

    /**
     * Opens the main screen with ShowItem set to a tab label; skipExchance differs only in the
     * label it passes.
     */
    @JavascriptInterface
    public void skipCommunitylist() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("name", SPUtils.getName());
        intent.putExtra("ShowItem", "社区");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void skipExchance() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("name", SPUtils.getName());
        intent.putExtra("ShowItem", "福利");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void skipPublish() {
        Intent intent = new Intent(mContext, PublishCommunity.class);
        intent.putExtra("userId", id);
        intent.putExtra("name", SPUtils.getName());
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void skipUserinfo() {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("name", SPUtils.getName());
        mContext.startActivity(intent);
    }

    /**
     * Forwards the page's share data to ShareUtils, using the host activity as the context.
     */
    @JavascriptInterface
    public void shareWeixin(String WebUrl, String title, String description, String imageUrl) {
        ShareUtils.shareWeixin(activity, WebUrl, title, description, imageUrl);
    }

    @JavascriptInterface
    public void shareWeixinCircle(String WebUrl, String title, String description, String imageUrl) {
        ShareUtils.shareWeixinCircle(activity, WebUrl, title, description, imageUrl);
    }
}
