/*
 * Sets up local storage, push and usage statistics when the process starts, and holds process-wide
 * static state that any class can read or change: the unread push count, a follow value, a refresh
 * flag and a subject for publish notices. onCreate puts every value back to its start state before
 * the libraries are initialised.
 */
package com.jallevio.jallevio;

import android.app.Application;
import android.content.Context;

import com.jallevio.jallevio.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * 应用入口：初始化本地存储、极光推送、友盟统计；保存全局状态（未读数、关注状态、刷新标记），
 * 以及发布话题后通知列表刷新的 subject。
 */
public class MyApplication extends Application {
    /** 友盟统计的 AppKey：占位值，发布时换成友盟后台给的 key。 */
    private static final String UMENG_APPKEY = "UMENG_APPKEY_PLACEHOLDER";
    private static final String UMENG_CHANNEL = "umeng";

    private static Context context;
    private static int count;
    private static int hasFollow;
    private static boolean readyToUpdate;
    private static PublishSubject<String> subject = PublishSubject.create();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        count = 0;
        hasFollow = 0;
        readyToUpdate = false;
        // The subject is replaced here, so an observer must subscribe after onCreate to receive
        // anything.
        subject = PublishSubject.create();
        SPUtils.init(this);
        JPushInterface.init(this);
        UMConfigure.init(this, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /** Application 的 context（DialogUtils 在 fragment 未 attach 时使用）。 */
    public static Context getContext() {
        return context;
    }

    /** 未读推送数加一。 */
    public static void setCount() {
        // Only onCreate sets the count back to 0.
        count++;
    }

    public static int getCount() {
        return count;
    }

    public static void setHasFollow(int follow) {
        hasFollow = follow;
    }

    public static int getHasFollow() {
        return hasFollow;
    }

    public static void setReadyToUpdate(boolean ready) {
        readyToUpdate = ready;
    }

    public static boolean isReadyToUpdate() {
        return readyToUpdate;
    }

    /** 订阅发布通知：subject 每发出一次（如 "publish"），observer 的 onNext 就刷新一次列表。 */
    public static void setObserverList(Observer<String> observer) {
        // A PublishSubject passes on only items emitted after this subscribe call.
        subject.subscribe(observer);
    }

    /** 发布话题后调用 getSubject().onNext("publish")。 */
    public static PublishSubject<String> getSubject() {
        return subject;
    }
}
