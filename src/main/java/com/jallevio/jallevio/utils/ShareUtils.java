/*
 * Shares a web page card to WeChat through the UMeng SDK. Both public methods go through share and
 * differ only in the target: a friend or Moments. The user is told the outcome (success, error or
 * cancel) with a toast on the given activity.
 */
package com.jallevio.jallevio.utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 微信分享（友盟）。
 */
public class ShareUtils {

    /** 分享网页给微信好友。 */
    public static void shareWeixin(Activity activity, String webUrl, String title, String description, String imageUrl) {
        share(activity, SHARE_MEDIA.WEIXIN, webUrl, title, description, imageUrl);
    }

    /** 分享网页到微信朋友圈。 */
    public static void shareWeixinCircle(Activity activity, String webUrl, String title, String description, String imageUrl) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, webUrl, title, description, imageUrl);
    }

    /**
     * Builds the card from the URL, title, description and a thumbnail loaded from imageUrl, then
     * starts the share. The SDK reports the outcome through the listener afterwards.
     */
    private static void share(final Activity activity, SHARE_MEDIA platform, String webUrl, String title,
                              String description, String imageUrl) {
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setDescription(description);
        // The thumbnail is created from the activity and the image URL.
        web.setThumb(new UMImage(activity, imageUrl));
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    // Nothing is shown when the share starts; only the end result is reported.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .share();
    }
}
