/*
 * Wraps a Bundle for the event bus; CardFragment reads the queryType and switchShop keys from it.
 */
package com.dianping.kmmhd.pricelist.entity;

import android.os.Bundle;

public class QueryEvent {
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public QueryEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
