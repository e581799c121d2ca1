/*
 * Host hook for a prompt dialog with ok and cancel listeners, plus onGetPromptMessage to fetch a
 * string from the host.
 */
package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

public interface PromptListener {

    void onPrompt(PromptData promptData, DialogInterface.OnClickListener okClickerListener,
                  DialogInterface.OnClickListener cancelClickerListener);

    String onGetPromptMessage();
}
