package com.meituan.epassport.modules.login.model;

/**
 * Where an SMS code goes: country code, phone number and the company part type.
 */
public class RetrieveInfo {
    private int intercode;
    private String mobile;
    private int partType;

    public int getIntercode() {
        return intercode;
    }

    public void setIntercode(int intercode) {
        this.intercode = intercode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }
}
