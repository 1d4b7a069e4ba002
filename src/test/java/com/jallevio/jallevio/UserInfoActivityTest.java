/*
 * Covers the profile screen: saving a new name, picking and uploading an avatar, and logging out.
 * Each step is checked in the locally stored user values and on the server. The server copy is
 * read back by requesting a code and logging in again, since the login answer carries the current
 * name and picture.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallevio.jallevio.ui.activity.UserInfoActivity;
import com.jallevio.jallevio.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends AppTestBase {
    private static final String PHONE = "13800000002";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user as the stand-in now has it (a fresh login answers with its name and pic). */
    private static JsonObject stored() throws Exception {
        api("verfiy", "phone=" + PHONE);
        // lastCode gives the code the server just issued for this phone, which the login needs.
        return api("login", "phone=" + PHONE + "&verfiy=" + server.lastCode(PHONE)).getAsJsonObject("data");
    }

    // change name, change avatar (picker -> upload -> changeinfo), log out
    @Test
    public void changesNameAndAvatarThenLogsOut() throws Exception {
        user(PHONE, true);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_name)).setText("新名字");
        a.findViewById(R.id.tv_save).performClick();
        // The wait ends once the stored name has changed, which happens only after the save went
        // through.
        waitFor(() -> "新名字".equals(SPUtils.getName()));
        assertEquals("新名字", SPUtils.getName());
        assertEquals("新名字", stored().get("username").getAsString());

        File png = tmp.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.iv_avater).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The avatar click opens a GET_CONTENT picker. Answering it with the PNG's file uri starts
        // the upload and then the info change.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> !SPUtils.getPic().isEmpty());
        String pic = SPUtils.getPic();
        // The stored picture is a server path under /upload/. Fetching it from the local server
        // must return the same bytes as the picked file.
        assertTrue(pic, pic.startsWith("/upload/"));
        assertEquals(pic, stored().get("pic").getAsString());
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pic).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }

        a.findViewById(R.id.tv_exit).performClick();
        // Logging out clears the login flag and name, and sets RESULT_OK with isExit true before
        // finishing.
        assertFalse(SPUtils.isLogin());
        assertEquals("", SPUtils.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isExit", false));
        assertTrue(a.isFinishing());
    }

    // Rule: an empty name is not sent
    @Test
    public void emptyNameToastsAndSendsNothing() throws Exception {
        user(PHONE, true);
        String name = SPUtils.getName();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_name)).setText("  ");
        a.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(name, SPUtils.getName());
        assertEquals(name, stored().get("username").getAsString());
    }
}
