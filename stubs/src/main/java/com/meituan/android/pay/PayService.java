// Stand-in for the host app's pay SDK (com.meituan.android.pay): billing is not rebuilt, so an order is unpaid unless a test's own call marks it paid.
package com.meituan.android.pay;

import java.util.HashSet;
import java.util.Set;

public final class PayService {
    private static final Set<String> paidOrders = new HashSet<>();

    private PayService() {
    }

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    public static synchronized void markPaid(String tradeNo) {
        paidOrders.add(tradeNo);
    }

    public static void pay(String tradeNo, Callback callback) {
        boolean paid;
        synchronized (PayService.class) {
            paid = paidOrders.contains(tradeNo);
        }
        callback.onResult(paid, paid ? "paid" : "unpaid");
    }
}
