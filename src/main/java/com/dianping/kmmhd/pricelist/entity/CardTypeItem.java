/*
 * Describes one type entry of a card: a numeric type code, a count, a display name and a price,
 * kept in private fields with unchecked accessors.
 */
package com.dianping.kmmhd.pricelist.entity;

public class CardTypeItem {
    private int type;//卡类型
    private int count;
    private String name;//卡类型展示名称
    /**
     * A long, like the price field of CardDetail.
     */
    private long price;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
