/*
 * Host hook for a confirm dialog; js hears back only when okClicker or cancelClicker is called.
 */
package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

public interface ConfirmListener {
    void onConfirm(ConfirmData data, DialogInterface.OnClickListener okClicker,
                   DialogInterface.OnClickListener cancelClicker);
}
