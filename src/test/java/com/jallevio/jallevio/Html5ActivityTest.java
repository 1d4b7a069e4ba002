/*
 * Checks Html5Activity, which shows the html_url extra in a WebView reached through its
 * Html5Fragment and titles its toolbar from html_title. The tests read the ShadowWebView for
 * loaded urls, history and the JavaScript interface named "lh", and drive the WebChromeClient file
 * chooser and an EventBus login event.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.jallevio.jallevio.data.even.LoginEven;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.WebviewJs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class Html5ActivityTest extends AppTestBase {
    private static final String URL = "https://h5.app.example/page";

    private Html5Activity page(boolean hide) {
        // hide_toolbar only controls the toolbar's visibility; the url and title extras are the
        // same in both cases.
        return Robolectric.buildActivity(Html5Activity.class, new Intent().putExtra("html_url", URL)
                .putExtra("html_title", "标题").putExtra("hide_toolbar", hide)).setup().get();
    }

    private static WebView web(Html5Activity a) {
        return a.getHtmlFragment().getWebView();
    }

    // url loaded with the bridge, title shown; hide_toolbar hides the toolbar
    @Test
    public void showsUrlAndTitleAndHidesToolbar() {
        Html5Activity a = page(false);
        assertEquals(URL, shadowOf(web(a)).getLastLoadedUrl());
        // The bridge must be a WebviewJs registered under the name "lh".
        assertTrue(shadowOf(web(a)).getJavascriptInterface("lh") instanceof WebviewJs);
        assertEquals("标题", a.getToolbarTitleText().getText().toString());
        assertEquals(View.VISIBLE, a.getLlToolbar().getVisibility());
        assertEquals(View.GONE, page(true).getLlToolbar().getVisibility());
    }

    // rule: back goes back in the page's history, then finishes
    @Test
    public void backThroughHistoryThenFinish() {
        Html5Activity a = page(false);
        ShadowWebView w = shadowOf(web(a));
        // With two history entries, the first back goes back once and keeps the activity; the
        // second has no earlier entry and finishes it.
        w.pushEntryToHistory(URL);
        w.pushEntryToHistory(URL + "/2");
        a.onBackPressed();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // rule: the chosen file reaches the page's callback; a cancelled choice gives null
    @Test
    public void fileChooserResultReachesCallback() {
        Html5Activity a = page(false);
        // One-slot array so the lambda can store the callback value; it is reset to an empty array
        // each round so a null from cancel can be told from an untouched value.
        Uri[][] got = new Uri[1][];
        Uri file = Uri.parse("content://media/1");
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            got[0] = new Uri[0];
            web(a).getWebChromeClient().onShowFileChooser(web(a), v -> got[0] = v, null);
            ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
            // The activity asks for the chooser result with request code 1.
            assertEquals(1, req.requestCode);
            // Both rounds return the same intent holding a file, so the null on cancel comes from
            // the result code, not from missing data.
            shadowOf(a).receiveResult(req.intent, result, new Intent().setData(file));
            assertArrayEquals(result == Activity.RESULT_OK ? new Uri[] {file} : null, got[0]);
        }
    }

    // LoginEven makes the page call savaData with the stored user
    @Test
    public void loginEventCallsSavaData() throws Exception {
        Html5Activity a = page(false);
        int id = user("13800000014", true);
        // The user is logged in first, and the event makes the page load savaData with token, id
        // and phone in that order.
        EventBus.getDefault().post(new LoginEven(true));
        assertEquals("javascript:savaData('" + SPUtils.getToken() + "','" + id + "','13800000014')",
                shadowOf(web(a)).getLastLoadedUrl());
    }
}
