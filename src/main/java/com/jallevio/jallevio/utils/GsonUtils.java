/*
 * Turns JSON text into an object of the given class, giving null for empty input.
 */
package com.jallevio.jallevio.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson 解析。
 */
public class GsonUtils {
    /**
     * One shared Gson; Gson instances can be reused across calls and threads.
     */
    private static final Gson gson = new Gson();

    /** json 为空时返回 null。 */
    public static <T> T getObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON throws Gson's JsonSyntaxException.
        return gson.fromJson(json, cls);
    }
}
