/*
 * Static wrapper around one private SharedPreferences file that holds the logged-in user. init
 * must run before any other call, since sp stays null until then. put picks the editor method from
 * the value's runtime type, and get reads the raw stored map and casts it to the caller's type.
 * The typed getters, isLogin and clear all work on the login keys from Constant.
 */
package com.jallevio.jallevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallevio.jallevio.config.Constant;

/**
 * 本地存储：一个 SharedPreferences 文件，保存登录用户（键见 Constant）。
 */
public class SPUtils {
    private static final String FILE_NAME = "user_info";
    /**
     * Null until init.
     */
    private static SharedPreferences sp;

    /** 在 Application.onCreate 里调用一次。 */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 按值的类型保存；其它类型存为 toString()。 */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 取出 key 下保存的值（不论其类型），没有则返回 defaultValue。
     * 调用方按保存时的类型接收，例如 {@code String token = get(Constant.TOKEN, "")}。
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // The cast is unchecked. A type mismatch, such as a String stored under a key read with an
        // int default, throws ClassCastException where the caller receives the value.
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : (T) value;
    }

    public static int getId() {
        // 0 means no stored user; isLogin relies on this.
        return get(Constant.ID, 0);
    }

    public static String getName() {
        return get(Constant.NAME, "");
    }

    public static String getPhone() {
        return get(Constant.Phone, "");
    }

    public static String getPic() {
        return get(Constant.PIC, "");
    }

    public static int getLevel() {
        return get(Constant.LEVEL, 0);
    }

    public static int getMoney() {
        return get(Constant.MONEY, 0);
    }

    public static String getToken() {
        return get(Constant.TOKEN, "");
    }

    /** 保存了用户 id（不为 0）即为已登录。 */
    public static boolean isLogin() {
        return getId() != 0;
    }

    /** 退出登录：删除保存的用户信息。 */
    public static void clear() {
        // Removes only these seven login keys in a single edit; any other keys in the file stay.
        sp.edit()
                .remove(Constant.ID)
                .remove(Constant.NAME)
                .remove(Constant.Phone)
                .remove(Constant.PIC)
                .remove(Constant.LEVEL)
                .remove(Constant.MONEY)
                .remove(Constant.TOKEN)
                .apply();
    }
}
