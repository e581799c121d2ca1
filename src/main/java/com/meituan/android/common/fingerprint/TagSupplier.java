/*
 * Adapts a Collector to Supplier; get returns collector.getTag on each call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class TagSupplier implements Supplier {
    /**
     * Builds a new wrapper every time; null is kept and throws in get.
     */
    public static Supplier of (final Collector collector) { return new TagSupplier(collector); }
    private TagSupplier (final Collector collector) { this.collector = collector; }
    private final Collector collector;

    @Override
    public Object get () { return collector.getTag(); }
}
