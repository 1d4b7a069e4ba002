/*
 * Builds and caches one Retrofit instance for the whole app, with OkHttp timeouts of 15 s to
 * connect and 30 s to read. Responses are parsed as plain strings or by Gson, and every callback
 * runs on the main thread. Each call checks the base URL again and builds a new instance when it
 * has changed.
 */
package com.jallevio.jallevio.http;

import android.os.Handler;
import android.os.Looper;

import com.jallevio.jallevio.config.ApiUrl;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 唯一的 Retrofit。地址为 ApiUrl.BASE_URL，可用系统属性 api.url 覆盖
 * （如 http://127.0.0.1:8080/api/，指向本机的接口替身）；属性改变时重建。回调在主线程执行。
 */
public class RetrofitManger {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        // The system property is read on every call, so a change takes effect on the next
        // getInstance without a restart.
        String baseUrl = System.getProperty("api.url", ApiUrl.BASE_URL);
        // A new instance is built only when the cached one's base URL differs; Retrofit rejects a
        // base URL that does not end with "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // 纯 String 的 @Part 需要 scalars 排在 Gson 前面
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // 回调交给主线程
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets callbacks touch views directly, as
                            // the activities do.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
