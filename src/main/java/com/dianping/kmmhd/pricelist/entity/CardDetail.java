/*
 * Plain data holder for one card in the price list, with unchecked getters and setters for its
 * display text, price, times, status and type information. Two int constants name type codes: 1
 * for a stored-value card and 2 for any other. getFirstTypeId is the only method with logic, and
 * it picks the first entry of typeIds.
 */
package com.dianping.kmmhd.pricelist.entity;

import java.util.List;

public class CardDetail {

    public static final int TYPE_STORED_VALUE = 1;//储值卡
    public static final int TYPE_OTHER = 2;

    /**
     * Fields have package access, so classes in this package can use them directly. The setters
     * add no checks, so both routes behave the same.
     */
    long cardId;
    String name;//卡名
    long startTime;
    int cardTimes;
    String typeText;
    long endTime;
    long price;
    String discount;
    int status;
    int rank;
    String promoDescription;
    String cardTypeName;
    String rightCardName;
    String rightCardPrice;
    /**
     * May be null or empty; getFirstTypeId treats both cases the same way.
     */
    String[] typeIds;
    List<CardTypeItem> cardTypes;//会员卡类型列表

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCardTimes() {
        return cardTimes;
    }

    public void setCardTimes(int cardTimes) {
        this.cardTimes = cardTimes;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getRightCardName() {
        return rightCardName;
    }

    public void setRightCardName(String rightCardName) {
        this.rightCardName = rightCardName;
    }

    public String getRightCardPrice() {
        return rightCardPrice;
    }

    public void setRightCardPrice(String rightCardPrice) {
        this.rightCardPrice = rightCardPrice;
    }

    public String[] getTypeIds() {
        return typeIds;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getTypeIds and
     * getFirstTypeId.
     */
    public void setTypeIds(String[] typeIds) {
        this.typeIds = typeIds;
    }

    public List<CardTypeItem> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(List<CardTypeItem> cardTypes) {
        this.cardTypes = cardTypes;
    }

    /**
     * @return 返回typeIds中的第一个，没有时返回null
     */
    public String getFirstTypeId() {
        // Null and zero-length arrays both yield null, so callers need only one null check. For
        // example, {"3","5"} gives "3". A null first element is also returned as null.
        if (typeIds != null && typeIds.length > 0) {
            return typeIds[0];
        } else {
            return null;
        }
    }
}
