package com.meituan.android.common.dfingerprint.store;

import android.content.Context;
import android.util.Base64;

import com.meituan.android.common.crypto.CryptoUtils;
import com.meituan.android.time.Clock;

import java.nio.charset.Charset;

/**
 * 存储dfp相关内容的类
 */

public class LocalDfpStore extends PrefsStore {

    private String dfpKey = "localDfp";
    private String dfpTimeKey = "localDfpTime";
    private String lastBKey = "lastB";

    public LocalDfpStore(Context context) {
        super(context, "mtguard");
    }

    public boolean needsUpdate() {
        long dfpTime = this.getDfpTime();
        if (dfpTime <= 0) { //第一次
            return true;
        }

        if (dfpTime <= Clock.currentTimeMillis()) { //已经过期
            return true;
        }
        String dfpString = this.getDfp();
        if (dfpString == null) {
            return true;
        }
        return false;
    }

    /**
     * @param dfp dfp值
     * @param exp dfp过期时间
     * @return 返回保存结果
     */
    public boolean saveDfp(String dfp, long exp) {
        if (context == null || dfp == null || dfp.isEmpty() || exp <= 0) {
            return false;
        }
        byte[] dfpBytes = dfp.getBytes();
        byte[] dfpEncodeBytes = CryptoUtils.encrypt(dfpBytes, "aesKey".getBytes(), "AES");
        if (dfpEncodeBytes != null) {
            if (dfpEncodeBytes.length == 0) {
                return false;
            }
        } else {
            return false;
        }
        this.putString(dfpKey, Base64.encodeToString(dfpEncodeBytes, Base64.DEFAULT));
        this.putLong(dfpTimeKey, exp);

        return true;
    }

    /**
     * @return 获取dfp 如果获取不到或者发生错误，则返回null
     */
    public String getDfp() {
        if (context != null) {
            String dfpContent = this.getString(dfpKey);
            if (dfpContent != null) {
                byte[] dfpDeodeBytes = CryptoUtils.decrypt(Base64.decode(dfpContent, Base64.DEFAULT), "aesKey".getBytes(), "AES");
                if (dfpDeodeBytes != null) {
                    if (dfpDeodeBytes.length == 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                return new String(dfpDeodeBytes, Charset.forName("UTF-8"));
            }
        }
        return null;
    }

    /**
     * @return 获取dfp的过期时间，如果错误就返回－1
     */
    public long getDfpTime() {
        if (context != null) {
            long time = this.getLong(dfpTimeKey);
            if (time != -1) {
                return time;
            }
        }
        return -1L;
    }

    public long getLastB() {
        return this.getLong(lastBKey);
    }

    public void setLastB(long lastB) {
        if (lastB > 0) {
            this.putLong(lastBKey, lastB);
        }
        return;
    }
}
