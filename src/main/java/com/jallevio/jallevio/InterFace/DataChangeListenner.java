/*
 * Single-method callback contract; callers invoke attentionStateChange to notify an implementer.
 */
package com.jallevio.jallevio.InterFace;

/**
 * 关注状态发生改变监听
 */

public interface DataChangeListenner {
    void attentionStateChange();
}
