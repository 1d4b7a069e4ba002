package com.jallevio.jallevio.data.even;

/**
 * EventBus 事件：数据有变，需要刷新。
 */
public class ChangedataEvent {
}
