/*
 * Collects shared constants: web page addresses built on one root, keys for intent extras, keys
 * named for user fields, and a numeric result code.
 */
package com.jallevio.jallevio.config;

/**
 * 常量类
 */
public class Constant {
    /**
     * Every page address below is built by appending a path to this root, so changing it moves all
     * of them together.
     */
    public static final String URL = "https://web.service.example";
    public static final String SHOW_URL = URL + "/showList";
    public static final String HOME_URL = URL + "/";
    public static final String MIME_URL = URL + "/mine";
    public static final String MONEY_URL = URL + "/integral";
    public static final String Search_URL = URL + "/search";
    /**
     * Points at a page bundled in the app's assets, not at the web root.
     */
    public static final String ERROR = "file:///android_asset/error.html";
    /**
     * MyReceiver stores the push title and address in a nested Bundle under this key when it
     * starts the launch intent.
     */
    public static final String EXTRA_BUNDLE ="EXTRA_BUNDLE";
    /**
     * These three values equal those in IntentConstant, so a key from either class reads the same
     * extra.
     */
    public static final String HIDE_TOOLBAR = "hide_toolbar";
    public static final String HTML_TITLE = "html_title";
    public static final String HTML_URL = "html_url";
    public static final int RESULT_OK = 200;
    public static final String NAME = "user_name";
    public static final String ID = "user_id";
    public static final String PIC = "user_pic";
    public static final String Phone = "user_phone";
    public static final String MONEY = "user_money";
    public static final String LEVEL = "user_level";
    public static final String TOKEN = "user_token";
    public static final String MY_Wallet = URL + "/mine/withdrawals";
    public static final String MY_USERAGREE = URL + "/mine/examples?type=useragree";
    public static final String MY_CONCEAL = URL + "/mine/examples?type=conceal";
    public static final String MY_Money = URL + "/mine/balance";
    //自定义的show
    public static final String MY_SHOW_URL = URL + "/MyShowList";

}
