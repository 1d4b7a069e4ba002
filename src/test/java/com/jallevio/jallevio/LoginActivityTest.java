/*
 * Drives LoginActivity's two buttons, send code (tvVerify) and log in (tv_login), by filling the
 * phone and code fields, clicking and reading the latest toast. Sent codes are read back from the
 * test server. After a login the test checks the stored user, the jpush tag set, a LoginEven on
 * the EventBus and a reload of MineFragment's static webView.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.jallevio.jallevio.data.even.LoginEven;
import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.fragment.MineFragment;
import com.jallevio.jallevio.utils.SPUtils;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {
    private static final String PHONE = "13800001234";

    public static class Got {
        LoginEven even;

        @Subscribe
        public void on(LoginEven e) {
            even = e;
        }
    }

    private LoginActivity a;

    private void start() {
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields, clicks the given button and settles, so the toast from the server reply
     * is already shown when it is read.
     */
    private String tap(String phone, String code, int id) throws Exception {
        ((EditText) a.findViewById(R.id.etTel)).setText(phone);
        ((EditText) a.findViewById(R.id.etVerify)).setText(code);
        a.findViewById(id).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    // send a code, log in: user stored, push tag, LoginEven, mine page reloaded, screen closed.
    @Test
    public void sendCodeAndLogIn() throws Exception {
        // MainActivity is built first so MineFragment.webView exists; loading about:blank means
        // the later /mine url can only come from the reload after login.
        Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment.webView.loadUrl("about:blank");
        Got got = new Got();
        EventBus.getDefault().register(got);
        start();
        assertEquals("短信已发送，请留意短信...", tap(PHONE, "", R.id.tvVerify));
        String code = server.lastCode(PHONE);
        assertTrue(code != null);
        tap(PHONE, code, R.id.tv_login);
        waitFor(() -> a.isFinishing());
        // Unregistered right after the wait, so the subscriber stays out of later tests even if an
        // assert fails.
        EventBus.getDefault().unregister(got);
        assertTrue(a.isFinishing());
        int id = user(PHONE, false);
        assertEquals(id, SPUtils.getId());
        assertEquals("用户1234", SPUtils.getName());
        assertEquals(PHONE, String.valueOf(SPUtils.get("user_phone", "")));
        // The jpush tags must be exactly the user id as a String.
        assertEquals(Collections.singleton(String.valueOf(id)), a.getApplicationContext()
                .getSharedPreferences("jpush", Context.MODE_PRIVATE).getStringSet("tags", null));
        assertTrue(got.even != null && got.even.isLogin());
        assertTrue(shadowOf(MineFragment.webView).getLastLoadedUrl().endsWith("/mine"));
    }

    // Login rules: empty phone, wrong phone, empty code; a refused code, or an HTTP error, stores nothing.
    @Test
    public void messagesAndRefusedCode() throws Exception {
        start();
        assertEquals("请输入手机号码", tap("", "", R.id.tvVerify));
        // This number is rejected on the device, so no code reaches the server.
        assertEquals("手机号码有误", tap("2380000123", "", R.id.tvVerify));
        assertEquals(null, server.lastCode("2380000123"));
        assertEquals("请输入手机号码", tap("", "1234", R.id.tv_login));
        // A ten-digit number is also rejected.
        assertEquals("手机号码有误", tap("1380000123", "1234", R.id.tv_login));
        assertEquals("请输入验证码", tap(PHONE, "", R.id.tv_login));
        // A code is sent first, so the server refuses 0000 as a wrong code.
        tap(PHONE, "", R.id.tvVerify);
        assertEquals("登录失败:验证码错误", tap(PHONE, "0000", R.id.tv_login));
        // After httpErrors() the login fails with the HTTP error message after the 登录失败: prefix.
        httpErrors();
        tap(PHONE, "", R.id.tvVerify);
        assertEquals("登录失败:Not Found", tap(PHONE, "0000", R.id.tv_login));
        // Neither failure logs the user in or closes the screen.
        assertFalse(SPUtils.isLogin());
        assertFalse(a.isFinishing());
    }
}
