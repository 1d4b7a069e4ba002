/*
 * Single-method callback contract; callers invoke stateChange to notify an implementer.
 */
package com.jallevio.jallevio.InterFace;

/**
 * 点赞的改变监听
 */

public interface DianzanStateChangeListenner {
    void stateChange();
}
