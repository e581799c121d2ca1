/*
 * Holds the string keys that other code in the program shares, as public static final constants
 * with no state or behaviour. The values come in three styles: camelCase words, snake_case words,
 * and long dotted strings in which several keys share a leading prefix and differ only in the last
 * segment. Each field is a compile-time constant, so Java copies its literal into every class that
 * reads it, and a changed value only reaches code that is recompiled against it.
 */
package com.dianping.base.util;

/**
 * All members are static, so the class is only ever used as a namespace. No two constants here
 * share a value, so a key read back maps to exactly one constant; keep any new value distinct from
 * every existing one.
 */
public class BusinessEventKeys {
    /**
     * Callers exchange the string value, which does not always match the constant name word for
     * word, so trace a key by its value as well as by its name.
     */
    public static final String SET_REFUND_SUPPORT_VISIBILITY = "setRefundSupportVisiblity";
    public static final String SET_TITLE_VIEW_TEXT = "setTitleViewText";

    public static final String DEAL_INFO_SHOP = "dealInfoShop";
    public static final String DEAL_INFO_SEND_DEAL_DETAIL = "dealInfoSendDealDetail";
    public static final String DEAL_INFO_DEAL_DETAIL_RESULT = "dealInfoDealDetailResult";

    /**
     * Each value in this group is one shared dotted prefix plus a distinct final segment; the
     * whole string, prefix included, is the key.
     */
    public static final String PAY_ORDER_INFO_INIT = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayOrderInfoInit";
    public static final String PAY_RESULT_LOADED = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayResultLoaded";
    public static final String PAY_REFRESH_ORDER = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayRefreshOrder";
    public static final String PAY_CASHIER_DESK_INIT = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayCashierDeskInit";
    public static final String PAY_AMOUNT_CHANGED = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayAmountChanged";
    public static final String PAYMENT_TOOL_CHANGED = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PaymentToolChanged";
    public static final String PAY_SUBMIT_REQUEST = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PaySubmitRequest";
    public static final String PAY_RESULT = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayResult";
    public static final String PAY_FORCE_SHOW_PAYMENT_CHANGED = "com.dianping.base.tuan.agent.DPCashierDeskAgent.PayForceShowPaymentChanged";

    /**
     * The snake_case keys below carry no prefix, so only their full text keeps them apart from the
     * camelCase and dotted keys.
     */
    public static final String PAY_ORDER_FINISHED = "pay_order_finished";

    public static final String PAY_CONFIRM_AMOUNT_CHANGED = "pay_confirm_amount_changed";

    public static final String PAY_CONFIRMED = "pay_confirmed";

    public static final String PAY_SUBMIT_MAKE_PARAMS = "pay_submit_make_params";

    public static final String PURCHASE_RESULT_REFRESH_PAGE = "PurchaseResultRefreshPage";

    public static final String DEAL_LIST_START_REQUEST_COMMEND = "deal_list_start_request_COMMEND";
    public static final String DEAL_LIST_DATA_ANALIZED = "deal_list_data_analized";
    public static final String DEAL_LIST_FILTER_DATA_CHANGED = "deal_list_filter_data_changed";
    public static final String DEAL_LIST_KEYWORD_CHANGED = "deal_list_keyword_changed";
    public static final String DEAL_LIST_SEARCH_CALL_UP_SEARCH_FRAGMENT_COMMEND = "deal_list_search_call_up_search_fragment_commend";
    public static final String DEAL_LIST_FILTER_RESET_COMMEND = "deal_list_filter_reset_commend";

    /**
     * A second dotted group: its keys share one prefix and differ only in the final segment.
     */
    public static final String SHOP_PROMO_INIT_SUCCEED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.ShopPromoInitSucceed";
    /**
     * Unlike its neighbours this value is a bare word with no dotted prefix, so it does not share
     * their grouping.
     */
    public static final String POST = "post";
    public static final String SHOP_PROMO_CHANGED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.ShopPromoChanged";
    public static final String DP_PROMO_INIT_SUCCEED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.DPPromoInitSucceed";
    public static final String DP_PROMO_INIT_FAILED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.DPPromoInitFailed";
    public static final String DP_PROMO_CHANGED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.DPPromoChanged";
    public static final String REFRESH_MULTI_OPTIMALS = "com.dianping.base.tuan.agent.DPPromoDeskAgent.RefreshMultiOptimals";
    public static final String REFRESH_MULTI_OPTIMALS_SUCCEED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.RefreshMultiOptimalsSucceed";
    public static final String REFRESH_MULTI_OPTIMALS_FAILED = "com.dianping.base.tuan.agent.DPPromoDeskAgent.RefreshMultiOptimalsFailed";
    public static final String RELOAD_PROMO_INFO = "com.dianping.base.tuan.agent.DPPromoDeskAgent.ReloadPromoInfo";
    public static final String DP_PROMO_UPDATE_STYLE = "com.dianping.base.tuan.agent.DPPromoDeskAgent.DPPromoUpdateStyle";

    public static final String MALL_DEAL_LIST_REFRESH = "mall_deal_list_refresh";

    public static final String APPY_REFUND_REFUND_SUCCESS = "appy_refund_refund_success";
    public static final String APPY_REFUND_REFUND_CHECK = "appy_refund_refund_check";

    /**
     * A third dotted prefix, this time with lower-case final segments.
     */
    public static final String DEAL_INFO_AD_INIT = "com.dianping.advertisement.agent.DealInfoAdAgent.init";
    public static final String DEAL_INFO_AD_FAILED = "com.dianping.advertisement.agent.DealInfoAdAgent.failed";

    /**
     * Plain camelCase keys; each one is a single token with no prefix.
     */
    public static final String POST_CONFIRM = "postConfirm";
    public static final String UPDATE_BUY_INFO = "updateBuyInfo";
    public static final String UPDATE_HOTEL_RESERVE_TIP = "updateHotelReserveTip";
    public static final String LOGIN_RESULT = "loginResult";
    public static final String DELIVERY_INFO_CHANGED = "deliveryInfoChanged";
    public static final String ON_ACCOUNT_SWITCHED = "onAccountSwitched";
    public static final String ON_PROGRESS_DIALOG_CANCEL = "onProgressDialogCancel";
    public static final String VALIDATE_QUICK_BUY = "validateQuickBuy";
    public static final String VALIDATE_QUICK_BUY_RESPONSE = "validateQuickBuyResponse";
    public static final String VALIDATE_QUICK_BUY_RESULT = "validateQuickBuyResult";
    public static final String QUICK_LOGIN = "quickLogin";
    public static final String CREATE_ORDER = "createOrder";
    public static final String CREATE_ORDER_CONFIRM = "createOrderConfirm";
    public static final String SUBMIT_BUTTON_STATUS = "submitButtonStatus";
    public static final String SUBMIT_BUTTON_FELLOW = "submitButtonFellow";
    /**
     * MAKE_PARAMS ("makeParams") and PAY_SUBMIT_MAKE_PARAMS ("pay_submit_make_params") are
     * separate keys despite their similar names.
     */
    public static final String MAKE_PARAMS = "makeParams";
    public static final String PARAMS = "params";
    public static final String ON_ORDER_CREATED = "onOrderCreated";
    public static final String ORDER_ID = "orderId";
    public static final String CREATE_ORDER_PAY_INFO_PREPARED = "createOrderPayInfoPrepared";
    public static final String UPDATE_PROMPT = "updatePrompt";
    public static final String NEED_PAY_AMOUNT_CHANGED = "needPayAmountChanged";
    public static final String MOVIE_REDUCTION_DISCOUNT_EXPIRED = "movieReductionDiscountExpired";
    public static final String ON_DELIVERY_LIST_FRAGMENT_DISMISSED = " onDeliveryListFragmentDismissed";
    public static final String SET_BOOKING_TIPS_VISIBLITY = "setBookingTipsVisiblity";
}
