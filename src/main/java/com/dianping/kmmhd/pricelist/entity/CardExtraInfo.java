/*
 * Groups four free-text strings shown for a card: usage notes, validity, consumption explanation
 * and introduction. Each has a plain getter and setter.
 */
package com.dianping.kmmhd.pricelist.entity;

public class CardExtraInfo {
    private String usageNote;//用户须知
    private String validity;//有效期
    private String explain;//消耗说明

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Declared below its accessors; where the field sits has no effect on behaviour.
     */
    private String introduction;//卡介绍

    public String getUsageNote() {
        return usageNote;
    }

    public void setUsageNote(String usageNote) {
        this.usageNote = usageNote;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
