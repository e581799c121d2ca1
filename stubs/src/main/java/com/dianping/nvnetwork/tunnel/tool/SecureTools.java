// Stand-in for NVNetwork's secure helpers: Base64 of keys and signatures.
package com.dianping.nvnetwork.tunnel.tool;

import android.util.Base64;

public class SecureTools {

    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
