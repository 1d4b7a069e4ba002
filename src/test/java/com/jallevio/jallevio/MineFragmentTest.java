/*
 * Checks MineFragment, the 我的 tab of MainActivity, logged out and logged in. mine() builds
 * MainActivity, taps the tab and returns the fragment's view. The tests read the login panels, the
 * wallet balance loaded from the server, the activities started by the avatar and 明细 links, and
 * the static MineFragment.webView with its "lh" bridge. The WebViewClient callbacks are called
 * directly to drive the network error panel and its reload.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.activity.UserInfoActivity;
import com.jallevio.jallevio.ui.fragment.MineFragment;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.WebviewJs;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MineFragmentTest extends AppTestBase {
    private MainActivity main;

    /** MainActivity switched to 我的; returns MineFragment's view. */
    private View mine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_mine).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        // Fails the test when tapping 我的 attached no MineFragment.
        throw new AssertionError("no MineFragment");
    }

    private String next() {
        // Assumes an activity with a component was started; it throws if none was.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    // logged out: no-login panel; avatar opens login
    @Test
    public void loggedOutHeaderAndAvatarOpensLogin() {
        // No user is made, so this runs logged out.
        View v = mine();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_have_login).getVisibility());
        v.findViewById(R.id.iv_avater).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    // logged in: name, level, wallet balance, avatar -> user info, 明细 -> balance page, page with "lh" bridge
    @Test
    public void loggedInHeaderWalletLinksAndBridgedPage() throws Exception {
        int id = user("13800000011", true);
        // The wallet's abalance of 1234 is shown with two decimals as "1234.00".
        api("admin/wallet", "userid=" + id + "&abalance=1234&rmoney=0&wmoney=0");
        View v = mine();
        TextView money = v.findViewById(R.id.tv_get_money);
        // The balance comes from a later server reply, so the test waits for it.
        waitFor(() -> "1234.00".contentEquals(money.getText()));
        assertEquals("1234.00", money.getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(SPUtils.getName(), ((TextView) v.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("v1", ((TextView) v.findViewById(R.id.tv_level)).getText().toString());
        v.findViewById(R.id.iv_avater).performClick();
        assertEquals(UserInfoActivity.class.getName(), next());
        v.findViewById(R.id.mine_mingxi).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        // The balance page url is the mine page url plus /balance.
        assertEquals("https://h5.app.example/mine/balance", page.getStringExtra("html_url"));
        ShadowWebView web = shadowOf(MineFragment.webView);
        assertEquals("https://h5.app.example/mine", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("lh") instanceof WebviewJs);
    }

    // rule: a failed image of the page leaves it shown; a load error shows the error panel; 重新加载 hides it,
    // loads the page again and shows it when finished
    @Test
    public void networkErrorPanelAndReload() {
        View v = mine();
        // Loading about:blank first means the later /mine url proves the reload really loaded the
        // page again.
        MineFragment.webView.loadUrl("about:blank");
        ShadowWebView web = shadowOf(MineFragment.webView);
        // A failed sub-resource, with isForMainFrame false, must leave the page shown and the
        // error panel hidden.
        web.getWebViewClient().onReceivedError(MineFragment.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://h5.app.example/favicon.ico"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals(View.GONE, v.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals(View.VISIBLE, MineFragment.webView.getVisibility());
        // The four-argument error for the page url shows the error panel and hides the WebView.
        web.getWebViewClient().onReceivedError(MineFragment.webView, -2, "offline", "https://h5.app.example/mine");
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals(View.GONE, MineFragment.webView.getVisibility());
        // Reload hides the panel and loads the mine url again; the WebView shows again once
        // onPageFinished is called.
        v.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals("https://h5.app.example/mine", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(MineFragment.webView, "https://h5.app.example/mine");
        assertEquals(View.VISIBLE, MineFragment.webView.getVisibility());
    }

    // rule: hidden before its view exists, as a pager does, the fragment waits for its view
    @Test
    public void hiddenBeforeItsView() {
        // The fragment has no view yet, and the test passes as long as this call throws nothing.
        new MineFragment().setUserVisibleHint(false);
    }
}
