/*
 * Tests the lh JavaScript interface registered on the web page activity's WebView. The getters
 * return the logged-in user's stored token, id and phone. Each skip method starts one screen with
 * the expected extras, and finish closes the page. Both share methods send an ACTION_SEND intent
 * to the WeChat package with the page fields.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.activity.MyCommunityActivity;
import com.jallevio.jallevio.ui.activity.PublishCommunity;
import com.jallevio.jallevio.ui.activity.UserInfoActivity;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.WebviewJs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebviewJsTest extends AppTestBase {
    private Html5Activity a;
    private int id;

    /** A logged-in user's web page; returns its "lh" bridge. */
    private WebviewJs bridge() throws Exception {
        // Logs in a new user first, so the getters and user extras have values. The id is kept for
        // the checks in next().
        id = user("13800000015", true);
        a = Robolectric.buildActivity(Html5Activity.class,
                new Intent().putExtra("html_url", "https://h5.app.example/p")).setup().get();
        // The bridge comes from the WebView's shadow under the name lh, which is the object the
        // page's scripts call.
        return (WebviewJs) shadowOf(a.getHtmlFragment().getWebView()).getJavascriptInterface("lh");
    }

    /** Next started intent: checks its class and, if given, the user extras. */
    private Intent next(Class<?> c, boolean user) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        if (user) {
            // Screens tied to a user get its id under userId and the stored name under name.
            assertEquals(id, i.getIntExtra("userId", 0));
            assertEquals(SPUtils.getName(), i.getStringExtra("name"));
        }
        return i;
    }

    // getters give the stored user and the app type
    @Test
    public void gettersGiveStoredUser() throws Exception {
        WebviewJs js = bridge();
        assertEquals("ANDROID", js.getAppType());
        assertEquals(SPUtils.getToken(), js.getToken());
        assertEquals(String.valueOf(id), js.getUserId());
        assertEquals("13800000015", js.getPhone());
    }

    // each skip* opens its screen with its extras; finish finishes
    @Test
    public void skipsOpenScreensAndFinishFinishes() throws Exception {
        WebviewJs js = bridge();
        js.skip("T", "https://h5.app.example/x");
        Intent i = next(Html5Activity.class, false);
        assertEquals("T", i.getStringExtra("html_title"));
        assertEquals("https://h5.app.example/x", i.getStringExtra("html_url"));
        // skip leaves hide_toolbar false, while skipHideAct sets it to true.
        assertFalse(i.getBooleanExtra("hide_toolbar", false));
        js.skipHideAct("T", "https://h5.app.example/x");
        assertTrue(next(Html5Activity.class, false).getBooleanExtra("hide_toolbar", false));
        js.skipLogin();
        next(LoginActivity.class, false);
        js.skipCommunity();
        next(MyCommunityActivity.class, true);
        js.skipCommunitylist();
        // The community list and exchange skips both open the main activity. They differ only in
        // the ShowItem tab name.
        assertEquals("社区", next(MainActivity.class, true).getStringExtra("ShowItem"));
        js.skipExchance();
        assertEquals("福利", next(MainActivity.class, true).getStringExtra("ShowItem"));
        js.skipPublish();
        next(PublishCommunity.class, true);
        js.skipUserinfo();
        next(UserInfoActivity.class, true);
        js.finish();
        assertTrue(a.isFinishing());
    }

    // shareWeixin / shareWeixinCircle hand the page to WeChat
    @Test
    public void shareHandsPageToWeChat() throws Exception {
        WebviewJs js = bridge();
        // Runs once through shareWeixin and once through shareWeixinCircle; only the timeline
        // extra differs.
        for (boolean circle : new boolean[] {false, true}) {
            if (circle) js.shareWeixinCircle("https://h5.app.example/s", "Ti", "De", "https://img.app.example/t.png");
            else js.shareWeixin("https://h5.app.example/s", "Ti", "De", "https://img.app.example/t.png");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, i.getAction());
            assertEquals("com.tencent.mm", i.getPackage());
            assertEquals("https://h5.app.example/s", i.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("Ti", i.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("De", i.getStringExtra("description"));
            assertEquals("https://img.app.example/t.png", i.getStringExtra("thumb"));
            // The default is the opposite of the expected value, so a missing timeline extra fails
            // the check.
            assertEquals(circle, i.getBooleanExtra("timeline", !circle));
        }
    }
}
