package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.json.JSONObject;

/**
 * Adds the operator of the second SIM slot to a location request.
 */
public class DualSimHelper {
    private final Context context;
    private final TelephonyInfo telephonyInfo;

    public DualSimHelper(Context context, TelephonyInfo telephonyInfo) {
        this.context = context;
        this.telephonyInfo = telephonyInfo;
    }

    /**
     * Puts "mcc2"/"mnc2" (for slot 1) when that slot holds an active SIM the app may see.
     */
    public void putSimInfo(JSONObject holder, int slot) {
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info != null && slot < telephonyInfo.getPhoneCount()) {
                holder.put("mcc" + (slot + 1), info.getMccString());
                holder.put("mnc" + (slot + 1), info.getMncString());
            }
        } catch (Throwable ignored) {
            // no permission or no such slot: nothing to add
        }
    }
}
