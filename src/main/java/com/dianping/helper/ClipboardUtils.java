/*
 * Copies a string to the system clipboard through the legacy android.text ClipboardManager taken
 * from the given context's clipboard service.
 */
package com.dianping.helper;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }
}
