/*
 * Handles push broadcasts from the JPush SDK, choosing a branch by the intent's action. Most
 * actions are only logged. A received notification updates the application-wide counter and posts
 * the new count on the default EventBus. An opened notification starts MsgActivity, then hands the
 * push's title and address on, either straight to MsgActivity or inside a Bundle on a package's
 * launch intent. The extra JSON is read and parsed once at the top for every action. printBundle
 * turns all extras of a bundle into one text and expands the extra JSON into its own keys.
 */
package com.jallevio.jallevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallevio.jallevio.MyApplication;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.config.IntentConstant;
import com.jallevio.jallevio.data.JPushMsg;
import com.jallevio.jallevio.data.even.BusMessage;
import com.jallevio.jallevio.ui.activity.MsgActivity;
import com.jallevio.jallevio.utils.GsonUtils;
import com.jallevio.jallevio.utils.Logger;
import com.jallevio.jallevio.utils.SystemUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by onReceive and printBundle.
     */
    private static final String TAG = "JIGUANG-Example";
    private int count = 1;
    /**
     * Holds the id of the last received notification; in this class it is only written and logged.
     */
    private int notifactionId;
    private BusMessage busMessage;

    /**
     * Dispatches push broadcasts by action. The whole body sits in one try, so a missing bundle,
     * bad JSON or failed launch is logged and goes no further.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Parsed up front for every action, though only the notification-opened branch reads
            // title2 and url from the result.
            JPushMsg jPushMsg = GsonUtils.getObject(json,JPushMsg.class);
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d(TAG, "[MyReceiver] \u63a5\u6536Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
                notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notifactionId);
                // The count is read right after setCount, so the posted message carries the value
                // that call left.
                MyApplication.setCount();
                busMessage = new BusMessage(MyApplication.getCount());
                /**
                 * 通知消息数目
                 */
                EventBus.getDefault().post(busMessage);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
                Intent i = new Intent(context, MsgActivity.class);
                // A receiver's Context is not an Activity, and starting an activity from it
                // without NEW_TASK fails.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

                // MsgActivity has already been started above, so an empty extra only skips the
                // second launch, the one that carries title and address.
                if (TextUtils.isEmpty(json)) {
                    Logger.i(TAG, "This message has no Extra data");
                    return;
                }

                // The check and the launch intent below both use this fixed package name, not
                // context.getPackageName().
                if (SystemUtils.isAppAlive(context, "com.lh.lh")) {
                    //MainActivity isAppaLive
                    Intent messageIntent = new Intent(context, MsgActivity.class);
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Title and address go in as direct extras here, under IntentConstant keys.
                    messageIntent.putExtra(IntentConstant.HTML_TITLE,jPushMsg.getTitle2());
                    messageIntent.putExtra(IntentConstant.HTML_URL,jPushMsg.getUrl());
                    context.startActivity(messageIntent);

                } else {
                    PackageManager pm = context.getPackageManager();
                    //配置为自己apk的pagerName和启动的class
                    Intent intent1 =  pm.getLaunchIntentForPackage("com.lh.lh");
                    // RESET_TASK_IF_NEEDED with NEW_TASK brings an existing task back to its start
                    // state, as a tap on the launcher icon would.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                           Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString(IntentConstant.HTML_TITLE,jPushMsg.getTitle2());
                    messageBundle.putString(IntentConstant.HTML_URL,jPushMsg.getUrl());
                    // Here the title and address sit nested under EXTRA_BUNDLE, not as direct
                    // extras as in the alive case, so the two intents carry them in different
                    // places.
                    intent1.putExtra(Constant.EXTRA_BUNDLE,messageBundle);
                    context.startActivity(intent1);
                }


            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] " + e);
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each entry starts with a newline, so a non-empty result begins with one and an empty
        // bundle yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are read with typed getters, since
            // getString returns null for int or boolean values.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An absent or empty extra is logged and adds no line for this key.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key adds its own line under the same bundle key; for
                    // example {"a":1,"b":"x"} adds two lines ending in value: [a - 1] and value:
                    // [b - x]. Bad JSON is logged and adds nothing.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a string, so values of other types show as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Only builds the text; nothing in this class logs or returns it beyond this method.
        return sb.toString();
    }


}
