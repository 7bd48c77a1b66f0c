/*
 * Empty marker event that HouseActivity produces on the Otto bus.
 */
package com.dravania.shequcsip.phone.page.house;

public class HouseEvent {
}
