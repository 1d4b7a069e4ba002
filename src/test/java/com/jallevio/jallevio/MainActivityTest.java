/*
 * Checks MainActivity's bottom tabs, which keep one fragment visible at a time and set the toolbar
 * title to match. It covers tab taps, the ShowItem extra at launch and through onNewIntent, an
 * EXTRA_BUNDLE launch that opens Html5Activity, and the BusMessage count on the toolbar's right
 * text, including unregistering from EventBus on destroy.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.even.BusMessage;
import com.jallevio.jallevio.ui.activity.MsgCenterActivity;
import com.jallevio.jallevio.ui.fragment.CommunityFragment;
import com.jallevio.jallevio.ui.fragment.MineFragment;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.Html5Fragment;


import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    /** The one fragment shown in fl_container. */
    private static Fragment shown(MainActivity a) {
        Fragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (!x.isHidden()) {
                // Fails as soon as a second visible fragment is found; if every fragment is hidden
                // it returns null.
                assertEquals(null, f);
                f = x;
            }
        }
        return f;
    }

    private static String title(MainActivity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String url(Fragment f) {
        // The home and 福利 tabs are Html5Fragments; this reads the last url loaded into the
        // fragment's webView field.
        return shadowOf(((Html5Fragment) f).webView).getLastLoadedUrl();
    }

    // tabs by tap, by ShowItem at start and by onNewIntent; the toolbar title follows.
    @Test
    public void tabsAndShowItem() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", title(a));
        // With no extras the home tab shows first.
        assertEquals(Constant.HOME_URL, url(shown(a)));
        a.findViewById(R.id.tv_community).performClick();
        // The community tab is the same fragment that is found by the R.string.shai tag.
        assertTrue(shown(a) == a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.shai)));
        assertTrue(shown(a) instanceof CommunityFragment);
        assertEquals("社区", title(a));
        a.findViewById(R.id.tv_mine).performClick();
        assertTrue(shown(a) instanceof MineFragment);
        assertEquals("我的", title(a));

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ShowItem", "福利")).setup();
        assertEquals(Constant.MONEY_URL, url(shown(c.get())));
        assertEquals("福利", title(c.get()));
        // newIntent switches the tab of the running activity without starting a new one.
        c.newIntent(new Intent().putExtra("ShowItem", "社区"));
        assertTrue(shown(c.get()) instanceof CommunityFragment);
        assertEquals("社区", title(c.get()));
    }

    // a launch with EXTRA_BUNDLE opens that page; no bundle opens nothing.
    @Test
    public void extraBundleOpensPage() {
        Bundle b = new Bundle();
        b.putString("html_title", "活动");
        b.putString("html_url", "https://x.example/a");
        // The bundle's html_title and html_url are passed on to the Html5Activity intent, while
        // the home tab stays shown.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(Constant.EXTRA_BUNDLE, b)).setup().get();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("活动", i.getStringExtra("html_title"));
        assertEquals("https://x.example/a", i.getStringExtra("html_url"));
        assertEquals("首页", title(a));
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a bundle nothing is started.
        assertEquals(null, shadowOf(plain).getNextStartedActivity());
    }

    // toolbar right shows 消息, then each BusMessage's count; a tap opens MsgCenterActivity.
    @Test
    public void busMessageCountAndMsgCenter() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView right = c.get().findViewById(R.id.toolbar_right_text);
        assertEquals("消息", right.getText().toString());
        // Each message replaces the shown count rather than adding to it: 3, then 4.
        EventBus.getDefault().post(new BusMessage(3));
        assertEquals("3", right.getText().toString());
        EventBus.getDefault().post(new BusMessage(4));
        assertEquals("4", right.getText().toString());
        right.performClick();
        assertEquals(MsgCenterActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // After destroy the activity is no longer registered on EventBus.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
