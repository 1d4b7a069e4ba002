/*
 * Feeds push intents straight to the receiver's onReceive with the application as context. It
 * reads the started activities back from the application's shadow. A received notification raises
 * the app-wide count that the main toolbar shows. An opened one always starts the message screen.
 * With a title and url extra, it also sends the page either in a second message-screen intent or,
 * when no process is listed as running, in a bundle on the main activity's launch intent.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.receiver.MyReceiver;
import com.jallevio.jallevio.ui.activity.MsgActivity;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyReceiverTest extends AppTestBase {
    private static final String EXTRA = "{\"title2\":\"公告\",\"url\":\"https://h5.app.example/n/1\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    private void receive(String action, String extra) {
        // Every intent carries the same notification id. A null extra stands for a notification
        // without a page.
        new MyReceiver().onReceive(app, new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    private Intent next(Class<?> c) {
        // Robolectric hands back the most recently started intent first, so successive calls read
        // the starts in reverse order.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    // each notification received counts and MainActivity's toolbar shows the count
    @Test
    public void receivedCountsAndPostsBusMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        assertEquals(2, MyApplication.getCount());
        // The toolbar of the already built main activity shows the count as text after the two
        // receives.
        assertEquals("2", ((TextView) main.findViewById(R.id.toolbar_right_text)).getText().toString());
    }

    // opened -> MsgActivity; with title/url: app alive -> MsgActivity with the page
    @Test
    public void openedStartsMsgActivityAndPageWhenAlive() {
        receive(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        next(MsgActivity.class);
        // Without an extra, exactly one activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        receive(JPushInterface.ACTION_NOTIFICATION_OPENED, EXTRA);
        Intent page = next(MsgActivity.class); // started last, popped first
        assertEquals("公告", page.getStringExtra("html_title"));
        assertEquals("https://h5.app.example/n/1", page.getStringExtra("html_url"));
        next(MsgActivity.class);
    }

    // rule: app not alive -> the app's launch intent with the page in EXTRA_BUNDLE
    @Test
    public void openedLaunchesAppWithBundleWhenNotAlive() {
        // An empty running-process list makes the receiver take the app as not alive.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        receive(JPushInterface.ACTION_NOTIFICATION_OPENED, EXTRA);
        Bundle b = next(MainActivity.class).getBundleExtra(Constant.EXTRA_BUNDLE);
        assertEquals("公告", b.getString("html_title"));
        assertEquals("https://h5.app.example/n/1", b.getString("html_url"));
        next(MsgActivity.class);
    }
}
