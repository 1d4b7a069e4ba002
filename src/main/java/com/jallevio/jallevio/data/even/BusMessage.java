/*
 * Immutable event carrying a count; MainActivity shows it in the toolbar.
 */
package com.jallevio.jallevio.data.even;

/**
 * EventBus 事件：未读推送消息数。
 */
public class BusMessage {
    private final int count;

    public BusMessage(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
