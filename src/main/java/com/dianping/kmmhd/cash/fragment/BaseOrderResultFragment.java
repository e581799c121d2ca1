/*
 * Base for order result screens: it records the hosting activity's page key, sends one
 * PaySuccessInfoRequest with caching disabled and keeps it in request, and cancels it in onDestroy
 * if it is still set. Subclasses receive the callbacks and compare the request they are given with
 * request to ignore stale replies. convertToCardModel turns a membership card into a UserCard
 * model, choosing a type label and a set of title/value rows by mainType. formatLabel is a hook
 * that returns its first argument unless a subclass overrides it.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.babel.models.PadMembershipCardInfoVO;
import com.dianping.kmmhd.babel.request.PaySuccessInfoRequest;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.order.upload.PriceFormatter;
import com.dianping.kmmhd.cash.order.view.UserCard;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderResultFragment extends KmmBaseFragment implements RequestListener<MapiRequest, MapiResponse> {
    /**
     * Tolerance below which a discount counts as zero, so a discount of 0.0 or a rounding residue
     * adds no row.
     */
    private static final double EPSILON = 1e-8;
    /**
     * The request still awaiting a reply; subclasses null it after handling a callback, and
     * onDestroy aborts it only while it is non-null.
     */
    protected MapiRequest request;
    protected String pageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page key is also passed by subclasses as the page name in click statistics.
        pageName = Clock.getPageKey((Object) getActivity());
        super.onCreate(savedInstanceState);
    }

    protected void sendOrderRequest(long orderId, int bizType) {
        PaySuccessInfoRequest request = new PaySuccessInfoRequest();
        request.orderId = orderId;
        request.bizType = bizType;
        // With the cache disabled, each call fetches the result from the server rather than a
        // stored copy.
        request.cacheType = CacheType.DISABLED;

        // The local builder shadows the field; the built MapiRequest goes into the field so
        // callbacks can be matched against it by identity.
        this.request = request.buildRequest();
        mapiService().exec(this.request, this);
    }

    /**
     * A null card yields an empty model with no rows array, and an unknown mainType yields no type
     * label and zero rows. Otherwise rows appear in a fixed order per type, each shown only when
     * its value is non-zero.
     */
    protected UserCard.CardModel convertToCardModel(@NonNull PadMembershipCardInfoVO cardInfo) {
        UserCard.CardModel cardModel = new UserCard.CardModel();
        if (cardInfo != null) {
            cardModel.cardName = cardInfo.cardName;
            List<UserCard.CardRow> rows = new ArrayList<UserCard.CardRow>();
            switch (cardInfo.mainType) {
                case 0:
                    cardModel.typeLabel = "次卡";
                    if (cardInfo.totalTimes != 0) {
                        int count = cardInfo.totalTimes;
                        // For this type only, a count of -1 is shown as unlimited; a count of 0
                        // leaves the row out.
                        String value = count == -1 ? "不限次数" : String.valueOf(count);
                        rows.add(createCardRow("剩余次数", value));
                    }
                    if (!isNearZero(cardInfo.discount)) {
                        rows.add(createCardRow("折扣", formatDiscount(cardInfo.discount)));
                    }
                    break;
                case 1:
                    cardModel.typeLabel = "储值卡";
                    if (cardInfo.totalValue != 0) {
                        rows.add(createCardRow("储值", PriceFormatter.format(cardInfo.totalValue)));
                    }
                    if (!isNearZero(cardInfo.discount)) {
                        rows.add(createCardRow("折扣", formatDiscount(cardInfo.discount)));
                    }
                    if (cardInfo.totalTimes != 0) {
                        rows.add(createCardRow("剩余次数", String.valueOf(cardInfo.totalTimes)));
                    }
                    break;
                case 2:
                    cardModel.typeLabel = "折扣卡";
                    if (!isNearZero(cardInfo.discount)) {
                        rows.add(createCardRow("折扣", formatDiscount(cardInfo.discount)));
                    }
                    if (cardInfo.totalTimes != 0) {
                        rows.add(createCardRow("剩余次数", String.valueOf(cardInfo.totalTimes)));
                    }
                    break;
                // This type always adds a validity row, even when the card has no discount.
                case 3:
                    cardModel.typeLabel = "周期卡";
                    String validity = getValidityText(cardInfo);
                    rows.add(createCardRow("有效期", validity));
                    if (!isNearZero(cardInfo.discount)) {
                        rows.add(createCardRow("折扣", formatDiscount(cardInfo.discount)));
                    }
                    break;
            }
            cardModel.rows = rows.toArray(new UserCard.CardRow[rows.size()]);
        }
        return cardModel;
    }

    private String formatDiscount(double discount) {
        // Rounds to hundredths and splits into whole and tenth digits: 0.85 gives 85, shown as
        // "8.5折", and 0.8 gives 80, shown as "8折" with no decimal part.
        int d = (int) Math.round(discount * 100);
        return d % 10 == 0 ? d / 10 + "折" : d / 10 + "." + d % 10 + "折";
    }

    private boolean isNearZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    private String getValidityText(@NonNull PadMembershipCardInfoVO cardInfo) {
        String text = "";
        if (cardInfo == null) {
            return text;
        }
        // An expirationType of 0 means permanent; any other value shows the length of the validity
        // window in days.
        switch (cardInfo.expirationType) {
            case 0:
                text = "永久有效";
                break;
            default:
                // The window length in milliseconds is divided by 86,400,000 ms per day.
                text = (cardInfo.effectiveEndDate - cardInfo.effectiveStartDate) / (24 * 60 * 60 * 1000) + "天";
                break;
        }
        return text;
    }

    /**
     * Returns defaultText unchanged; the result page calls it with the signature image URL and the
     * access token, so only an override can make use of labelName.
     */
    protected String formatLabel(String defaultText, String labelName) {
        return defaultText;
    }

    @NonNull
    private UserCard.CardRow createCardRow(@NonNull String title, @NonNull String value) {
        UserCard.CardRow cardRow = new UserCard.CardRow();
        cardRow.title = title;
        cardRow.value = value;
        return cardRow;
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            // Cancels the reply this fragment is still waiting for, so it does not arrive after
            // the fragment is destroyed.
            mapiService().abort(request, this, true);
        }
        super.onDestroy();
    }
}
