/*
 * String constants for route paths, each a leading slash, a folder and a page class name.
 */
package com.dianping.kmmhd.base.ui.route;

public final class PageRoutes {

    public static final String MAIN_ACTIVITY = "/main/MainActivity";
    public static final String PRICE_LIST = "/price/PriceListFragment";
    public static final String MINE = "/price/MineFragment";
    public static final String CASH_MAIN = "/cash/CashMainFragment";
    public static final String ORDER_MANAGEMENT = "/ordermanagement/OrderManagementFragment";
}
