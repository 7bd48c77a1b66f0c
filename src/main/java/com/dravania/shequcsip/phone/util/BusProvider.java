/*
 * Holds the one Otto Bus that all callers share for posting and subscribing.
 */
package com.dravania.shequcsip.phone.util;

/**
 * 实例提供者
 */
public final class BusProvider {
    /**
     * Created once, when the class loads, and shared by every caller.
     */
    private final static com.squareup.otto.Bus instance = new com.squareup.otto.Bus();

    /**
     * Always returns the same object, so register and unregister calls made in different places
     * reach the same bus.
     */
    public static com.squareup.otto.Bus getInstance(){
        return instance;
    }
    /**
     * Not instantiable. Use getInstance().
     */
    private BusProvider(){};
}
