/*
 * Static helpers: the current time in whole seconds as a string, an 11-digit mobile number check,
 * and reading every byte behind a content URI.
 */
package com.jallevio.jallevio.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 常用小工具。
 */
public class AndroidUtil {

    /** 当前时间戳（秒）。 */
    public static String getTime() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 手机号：以 1 开头的 11 位数字。 */
    public static boolean isMobileNO(String mobile) {
        // matches tests the whole string, so a 12-digit string or one with a leading "+" fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** 读出 uri（如相册选中的图片）的全部字节。 */
    public static byte[] readBytes(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until read returns -1, and writes only the n bytes actually read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
