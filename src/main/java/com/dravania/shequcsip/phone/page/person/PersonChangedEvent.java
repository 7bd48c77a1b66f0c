/*
 * Field-less event; PersonListFragment reacts to its arrival alone.
 */
package com.dravania.shequcsip.phone.page.person;

/**
 * 居民变化事件
 *
 */
public class PersonChangedEvent {

	public PersonChangedEvent() {
	}
}
