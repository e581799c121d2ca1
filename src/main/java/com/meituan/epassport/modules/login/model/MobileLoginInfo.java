package com.meituan.epassport.modules.login.model;

/**
 * What the user typed on a mobile login page: the phone, its country code and the SMS code.
 */
public class MobileLoginInfo {
    private CharSequence mobile;
    private CharSequence smsCode;
    private int interCode;
    private int partType;

    public MobileLoginInfo(CharSequence mobile, CharSequence smsCode, int interCode, int partType) {
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.interCode = interCode;
        this.partType = partType;
    }

    public CharSequence getMobile() {
        return mobile;
    }

    public CharSequence getSmsCode() {
        return smsCode;
    }

    public int getInterCode() {
        return interCode;
    }

    public int getPartType() {
        return partType;
    }
}
