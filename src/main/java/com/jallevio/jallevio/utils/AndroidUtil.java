package com.jallevio.jallevio.utils;

/**
 * 常用小工具。
 */
public class AndroidUtil {

    /** 当前时间戳（秒）。 */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 手机号：以 1 开头的 11 位数字。 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
