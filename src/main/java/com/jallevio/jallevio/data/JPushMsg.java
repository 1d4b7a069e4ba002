/*
 * Extra JSON sent with a push; Gson fills title2 and url by field name.
 */
package com.jallevio.jallevio.data;

/**
 * 推送附加字段（EXTRA_EXTRA 的 JSON）：标题与页面地址。
 */
public class JPushMsg {
    private String title2;
    private String url;

    public String getTitle2() {
        return title2;
    }

    public String getUrl() {
        return url;
    }
}
