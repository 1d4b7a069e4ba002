package com.jallevio.jallevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.utils.SPUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Starts a fresh API stand-in for each test on one port and points the app at it (api.url); helpers to
 * call it directly, to log a user in as LoginActivity stores it, and to wait for Retrofit's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int port;
    protected static ApiServer server;

    @Before
    public void freshServer() {
        // The previous test's server is stopped first so the port is free again.
        if (server != null) {
            server.stop();
        }
        server = ApiServer.start(port);
        port = server.port();
        // Set again after every start, so a test after one that called httpErrors gets the working
        // path back.
        System.setProperty("api.url", "http://127.0.0.1:" + port + "/api/");
    }

    /** Points the app at a path the stand-in doesn't serve: every call is answered 404, with no body. */
    protected static void httpErrors() {
        System.setProperty("api.url", "http://127.0.0.1:" + port + "/none/");
    }

    /** Posts a form to the stand-in, as the operator or another user would, and returns its reply. */
    protected static JsonObject api(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole body as one token. A non-2xx
            // reply makes getInputStream throw, so the test fails.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Makes a user on the stand-in; with store, keeps it in SPUtils as a login does. Returns the user id. */
    protected static int user(String phone, boolean store) throws Exception {
        api("verfiy", "phone=" + phone);
        JsonObject u = api("login", "phone=" + phone + "&verfiy=" + server.lastCode(phone)).getAsJsonObject("data");
        if (store) {
            SPUtils.put("user_id", u.get("id").getAsInt());
            SPUtils.put("user_name", u.get("username").getAsString());
            SPUtils.put("user_phone", u.get("phone").getAsString());
            SPUtils.put("user_pic", u.get("pic").getAsString());
            SPUtils.put("user_level", u.get("level").getAsInt());
            SPUtils.put("user_money", u.get("money").getAsInt());
            SPUtils.put("user_token", u.get("token").getAsString());
        }
        return u.get("id").getAsInt();
    }

    /** Publishes a post by userId without pictures; returns its id. */
    protected static int post(int userId, String title) throws Exception {
        // userId and title go into the form unencoded, so the title must hold no &, = or other
        // form-special characters.
        return api("admin/post", "userid=" + userId + "&title=" + title + "&content=" + title + "-text")
                .getAsJsonObject("data").get("id").getAsInt();
    }

    /** Publishes a post by userId with one picture, as PublishCommunity sends it; returns its id. */
    protected static int postWithPicture(int userId, String title) throws Exception {
        // execute() runs synchronously on the test thread, so no looper idling is needed. A reply
        // without a body throws NullPointerException.
        return RetrofitManger.getInstance().create(ShareAPI.class).uploadMoreIcon("mom", Arrays.asList(
                MultipartBody.Part.createFormData("userid", "" + userId), MultipartBody.Part.createFormData("title", title),
                MultipartBody.Part.createFormData("content", title + "-text"), MultipartBody.Part.createFormData("file0",
                        "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[] {1, 2, 3}))))
                .execute().body().getData().getId();
    }

    /** Idles the main looper until the condition holds (Retrofit replies arrive on it), at most 5 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms cap the wait at about 5 s. A timeout doesn't fail here; the caller's
        // checks do.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies that are under way arrive, for checks that nothing changes. */
    protected static void settle() throws Exception {
        // A fixed wait of 10 × 50 ms, about 0.5 s, with no condition.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
