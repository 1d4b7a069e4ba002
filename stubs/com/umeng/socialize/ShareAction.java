// Stand-in for Umeng share's ShareAction (com.umeng.socialize): hands a web page to WeChat (package com.tencent.mm) by an ACTION_SEND intent; WXCallbackActivity reports the outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.weixin.callback.WXCallbackActivity;

public class ShareAction {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_THUMB = "thumb";
    public static final String EXTRA_TIMELINE = "timeline";   // true: WeChat moments, false: a friend

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (web == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException("nothing to share"));
            return;
        }
        // WeChat gets a plain-text ACTION_SEND intent carrying the fields as extras, not a request
        // through the WeChat SDK as in Umeng's library.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(WECHAT_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, web.getUrl())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(EXTRA_DESCRIPTION, web.getDescription())
                .putExtra(EXTRA_THUMB, web.getThumb() == null ? null : web.getThumb().getUrl())
                .putExtra(EXTRA_TIMELINE, platform == SHARE_MEDIA.WEIXIN_CIRCLE);
        try {
            WXCallbackActivity.awaitReply(platform, listener);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WXCallbackActivity.awaitReply(null, null);
            if (listener != null) listener.onError(platform, e);
        }
    }
}
