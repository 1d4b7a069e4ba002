/*
 * Singleton that sends tag add, set or delete operations to JPush according to a bean's action
 * code; beans marked as alias actions are ignored.
 */
package com.jallevio.jallevio.utils;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送标签操作。
 */
public class TagAliasOperatorHelper {
    /**
     * Action codes compared with bean.action in handleAction.
     */
    public static final int ACTION_ADD = 1;
    private static final int ACTION_SET = 2;
    private static final int ACTION_DELETE = 3;

    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    /** 按 bean.action 增加 / 设置 / 删除标签。 */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // A null bean, or one flagged as an alias action, does nothing.
        if (bean == null || bean.isAliasAction) {
            return;
        }
        switch (bean.action) {
            case ACTION_ADD:
                // The sequence is passed through so the caller can match JPush's later result to
                // this call.
                JPushInterface.addTags(context, sequence, bean.tags);
                break;
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, bean.tags);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteTags(context, sequence, bean.tags);
                break;
            // An unknown action code does nothing.
            default:
                break;
        }
    }

    /**
     * Plain holder for one request; handleAction reads only action, tags and isAliasAction, not
     * alias.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
