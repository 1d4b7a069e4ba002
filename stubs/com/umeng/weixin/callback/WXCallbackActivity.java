// Stand-in for Umeng's WeChat callback activity (com.umeng.weixin.callback): WeChat returns here with an int extra "errCode" (0 success, -2 cancelled, else error); the waiting share's listener is told and the activity finishes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WXCallbackActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";

    private static SHARE_MEDIA pendingPlatform;
    private static UMShareListener pendingListener;

    /** Called by ShareAction when it hands a page to WeChat: remembers who to tell about WeChat's reply. */
    public static void awaitReply(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errCode = getIntent().getIntExtra(EXTRA_ERR_CODE, -1);
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        awaitReply(null, null);
        if (listener != null) {
            if (errCode == 0) listener.onResult(platform);
            else if (errCode == -2) listener.onCancel(platform);
            else listener.onError(platform, new Exception("WeChat share failed, errCode " + errCode));
        }
        finish();
    }
}
