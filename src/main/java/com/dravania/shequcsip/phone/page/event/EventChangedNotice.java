package com.dravania.shequcsip.phone.page.event;

/**
 * 事件发生变化通知事件.
 */
public class EventChangedNotice {
    // 空对象
}
