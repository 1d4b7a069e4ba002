/*
 * Starts a WeChat share from a plain activity, then builds the callback activity with an errCode
 * extra. The test checks the toast it shows and that it finishes.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.jallevio.jallevio.utils.ShareUtils;
import com.jallevio.jallevio.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
    // WeChat's reply to a share: 0 -> 分享成功, -2 -> 分享取消; the callback activity finishes
    @Test
    public void weChatReplyToastsAndFinishes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] toasts = {"分享成功", "分享取消"};
        // Codes 0 and -2 pair with the success and cancel toasts at the same index.
        int[] codes = {0, -2};
        for (int k = 0; k < 2; k++) {
            // A fresh share is started before each reply.
            ShareUtils.shareWeixin(a, "https://h5.app.example/s", "Ti", "De", "https://img.app.example/t.png");
            WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
                    new Intent().putExtra("errCode", codes[k])).setup().get();
            assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
            assertTrue(wx.isFinishing());
        }
    }
}
