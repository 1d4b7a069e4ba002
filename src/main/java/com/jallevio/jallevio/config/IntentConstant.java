/*
 * Names the intent extra keys for toolbar hiding, page title and page address.
 */
package com.jallevio.jallevio.config;

/**
 * Intent常量
 */

public class IntentConstant {
    public static final String HIDE_TOOLBAR = "hide_toolbar";
    public static final String HTML_TITLE = "html_title";
    public static final String HTML_URL = "html_url";
}
