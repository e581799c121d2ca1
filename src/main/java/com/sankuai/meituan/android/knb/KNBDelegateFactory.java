/*
 * Builds KnbWebFacade instances, either with a type code such as TYPE_BASIC or TYPE_EXTENDED or
 * with the facade's no-argument constructor.
 */
package com.sankuai.meituan.android.knb;

public class KNBDelegateFactory {
    public static final int TYPE_BASIC = 0;
    public static final int TYPE_EXTENDED = 1;


    public static KnbWebFacade createDelegate(int type) {
        return new KnbWebFacade(type);
    }

    public static KnbWebFacade createDelegate() {
        return new KnbWebFacade();
    }
}
