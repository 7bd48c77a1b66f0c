package com.dravania.shequcsip.phone.page.contact;

/**
 * 通讯录数据更改事件
 */
public class ContactChangedEvent {
}
