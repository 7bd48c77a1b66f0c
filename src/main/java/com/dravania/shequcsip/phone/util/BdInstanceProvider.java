package com.dravania.shequcsip.phone.util;

/**
 * 实例提供者
 */
public final class BdInstanceProvider {
    /**
     * Created once, when the class loads, and shared by every caller.
     */
    private final static bd.b_2 instance = new bd.b_2();

    public static bd.b_2 getInstance(){
        return instance;
    }
    /**
     * Not instantiable. Use getInstance().
     */
    private BdInstanceProvider(){};
}
