package com.dianping.kmmhd.cash.navigation;

/**
 * The badge text of a membership card type: 0 times card, 1 stored-value card, 2 discount card,
 * 3 period card; other types have none.
 */
public class CardTypeLabels {

    private static final String[] LABELS = {"次卡", "储值卡", "折扣卡", "周期卡"};

    public static String getLabel(int cardType) {
        return cardType >= 0 && cardType < LABELS.length ? LABELS[cardType] : "";
    }
}
