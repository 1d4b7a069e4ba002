/*
 * Empty subclass, so every behaviour comes from the Umeng WeChat callback activity it extends.
 */
package com.jallevio.jallevio.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
