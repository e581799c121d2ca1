/*
 * Loads one card order's bill from the mapi service and shows it in the card order detail layout.
 * newInstance stores the order id and an optional height cap as arguments. onCreateView caches the
 * child views, and onActivityCreated sends a GetCardOrderRequest whose JSON body carries the id,
 * with this fragment as the listener. The RequestListener callbacks forward to onOrderBillLoaded
 * or onOrderBillFailed; these act only for the request held in orderRequest, clear it, then render
 * through showOrderBill or show a toast. onDestroy aborts a request that is still pending, and an
 * optional OrderIdListener receives the bill's linked order id.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillAmountVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderCardItemVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderCardSubItemVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderCardVO;
import com.dianping.kmmhd.babel.models.SaasPadPayDetailVO;
import com.dianping.kmmhd.babel.models.SaasPadStoreItemVO;
import com.dianping.kmmhd.babel.request.GetCardOrderRequest;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.navigation.CardTypeLabels;
import com.dianping.kmmhd.cash.order.upload.PriceFormatter;
import com.dianping.kmmhd.cash.order.view.CardOrderCardBasicInfoView;
import com.dianping.kmmhd.cash.order.view.CardOrderStoreInfoView;
import com.dianping.kmmhd.cash.order.view.MaxHeightScrollView;
import com.dianping.kmmhd.cash.order.view.OrderDetailBasicInfoView;
import com.dianping.kmmhd.cash.order.view.OrderDetailHeaderView;
import com.dianping.kmmhd.cash.order.view.OrderDetailPayInfoView;
import com.dianping.kmmhd.cash.order.view.OrderDetailRemarkView;
import com.dianping.kmmhd.cash.order.view.OrderDetailServerInfoView;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;
import com.dianping.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BaseCardOrderDetailFragment extends KmmBaseFragment implements RequestListener {
    /**
     * Argument keys written by newInstance and read in onActivityCreated; ORDER_ID_ARG is also the
     * key of the id in the JSON request body.
     */
    public static final String ORDER_ID_ARG = "orderid";
    public static final String MAX_HEIGHT_ARG = "maxheight";

    private OrderDetailHeaderView headerView;
    private OrderDetailBasicInfoView basicInfoView;
    private CardOrderCardBasicInfoView cardInfoView;
    private CardOrderStoreInfoView storeInfoView;
    private LinearLayout serverDetailContainer;
    private OrderDetailPayInfoView discountView;
    private OrderDetailPayInfoView payView;
    private OrderDetailRemarkView remarkView;
    private View remarkDivider;
    private DPNetworkImageView signImage;

    /**
     * Made visible only after a bill with card information arrives; none of the error paths show
     * it.
     */
    private View detailContainer;
    private MaxHeightScrollView scrollView;

    /**
     * The request in flight, non-null from onActivityCreated until its callback arrives. Callbacks
     * for any other request are ignored, and onDestroy aborts it if it is still set.
     */
    private MapiRequest orderRequest;

    /**
     * Optional; when null, the linked order id is not passed on.
     */
    private OrderIdListener listener;

    @Override
    public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
        // Both callbacks cast to the mapi types, assuming the service they were registered with
        // delivers MapiRequest and MapiResponse objects.
        MapiRequest request = (MapiRequest) dataRequest;
        MapiResponse response = (MapiResponse) dataResponse;

        onOrderBillFailed(request, response);
    }

    @Override
    public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
        MapiRequest request = (MapiRequest) dataRequest;
        MapiResponse response = (MapiResponse) dataResponse;

        onOrderBillLoaded(request, response);
    }

    /**
     * maxHeight is in pixels, because onActivityCreated subtracts a dp value converted to pixels
     * from it; 0 or less means no cap.
     */
    public static BaseCardOrderDetailFragment newInstance(long orderId, int maxHeight) {
        BaseCardOrderDetailFragment fragment = new BaseCardOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ORDER_ID_ARG, orderId);
        bundle.putInt(MAX_HEIGHT_ARG, maxHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.cash_module_card_order_detail, container, false);

        // showOrderBill uses these cached views, so a response can only be handled once this
        // method has run.
        detailContainer = view.findViewById(R.id.detail);
        headerView = (OrderDetailHeaderView) view.findViewById(R.id.header);
        basicInfoView = (OrderDetailBasicInfoView) view.findViewById(R.id.basic);
        cardInfoView = (CardOrderCardBasicInfoView) view.findViewById(R.id.card_info);
        storeInfoView = (CardOrderStoreInfoView) view.findViewById(R.id.store_info);
        serverDetailContainer = (LinearLayout) view.findViewById(R.id.server_detail);
        discountView = (OrderDetailPayInfoView) view.findViewById(R.id.discount);
        payView = (OrderDetailPayInfoView) view.findViewById(R.id.pay);
        remarkDivider = view.findViewById(R.id.remark_divider);
        remarkView = (OrderDetailRemarkView) view.findViewById(R.id.remark);
        signImage = (DPNetworkImageView) view.findViewById(R.id.sign);
        scrollView = (MaxHeightScrollView) view.findViewById(R.id.scroll);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = this.getArguments();
        // Without arguments, the request goes out for order id 0 and no height cap is applied.
        long orderId = 0;
        int maxHeight = 0;
        if (args != null) {
            orderId = args.getLong(ORDER_ID_ARG);
            maxHeight = args.getInt(MAX_HEIGHT_ARG, 0);
        }
        // JSONObject.put declares JSONException. Any exception while building or sending the
        // request is swallowed, and the screen then shows neither data nor a toast.
        try {
            GetCardOrderRequest request = new GetCardOrderRequest();
            JSONObject requestJson = new JSONObject();
            // The body is a one-field JSON object, for example {"orderid":12345} for orderId
            // 12345.
            requestJson.put(ORDER_ID_ARG, orderId);
            request.data = requestJson.toString();

            // Caching is off, so each opening of the detail fetches the current bill.
            request.cacheType = CacheType.DISABLED;
            // Kept so the callbacks can recognise this request and onDestroy can abort it.
            orderRequest = request.buildRequest();
            mapiService().exec(orderRequest, this);
        } catch (Exception ignored) {
        }

        if (maxHeight > 0) {
            View view = getView();
            // The request has already been sent at this point, so returning early only skips the
            // height cap.
            if (view == null) {
                return;
            }
            // The root is switched to wrap_content so the fragment shrinks to its content under
            // the cap. Existing params are reused so that whatever the parent set on them is kept;
            // otherwise plain params with match_parent width are created.
            ViewGroup.LayoutParams oldLp = view.getLayoutParams();
            ViewGroup.LayoutParams lp;
            if (oldLp != null) {
                oldLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp = oldLp;
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
            }
            view.setLayoutParams(lp);

            // 84 dp is reserved outside the scroll area. For example, maxHeight 1000 px on a
            // 2x-density screen leaves the scroll view at most 1000 - 168 = 832 px.
            scrollView.setMaxHeight(maxHeight - ScreenUtils.dip2px(getContext(), 84.0F));
        }
    }

    private void showOrderBill(@NonNull SaasPadOrderBillVO orderBillVO) {
        if (orderBillVO == null) {
            showOrderInfoError();
            return;
        }

        // The listener is told the linked order id before the card check, so it receives the id
        // even when the bill is then rejected for missing card information.
        if (listener != null) {
            listener.onOrderIdReceived(orderBillVO.linkOrderId);
        }

        SaasPadOrderCardVO cardInfo = orderBillVO.cardInfo;
        // A bill without card information is treated as an error, and the detail container stays
        // hidden.
        if (cardInfo == null) {
            showOrderInfoError();
            return;
        }

        detailContainer.setVisibility(View.VISIBLE);

        headerView.setOrderNo(orderBillVO.orderDisplayID);

        // Only the value of each summary is shown. A null summary element throws, and
        // onOrderBillLoaded turns that into the error toast.
        if (!CollectionUtils.isEmpty(orderBillVO.orderSummaries)) {
            List<String> basicData = new ArrayList<>();
            for (int i = 0, len = orderBillVO.orderSummaries.length; i < len; i++) {
                basicData.add(orderBillVO.orderSummaries[i].value);
            }
            basicInfoView.setData(basicData);
        } else {
            basicInfoView.setVisibility(View.GONE);
        }

        cardInfoView.setBasicInfo(cardInfo.title, CardTypeLabels.getLabel(cardInfo.type));

        // The store section appears only when the order type and the card type both equal 1 and
        // store information is present; every other combination hides it.
        if (orderBillVO.orderType == 1 && cardInfo.type == 1) {
            SaasPadStoreItemVO storeInfo = orderBillVO.storeInfo;
            if (storeInfo != null) {
                storeInfoView.setVisibility(View.VISIBLE);
                storeInfoView.setName(storeInfo.storeName);
                storeInfoView.setPrice(PriceFormatter.format(storeInfo.storeAmount));
                storeInfoView.setDescription(Arrays.asList(storeInfo.storeDescriptions));
            } else {
                storeInfoView.setVisibility(View.GONE);
            }
        } else {
            storeInfoView.setVisibility(View.GONE);
        }

        // Each non-null card item becomes one inflated server-info view, with one row per
        // non-empty sub item name.
        SaasPadOrderCardItemVO[] serverDetail = cardInfo.cardItems;
        if (!CollectionUtils.isEmpty(serverDetail)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (SaasPadOrderCardItemVO serverInfo : serverDetail) {
                if (serverInfo == null) {
                    continue;
                }
                // Inflated without attaching so rows can be added first. The view is added only
                // inside the sub-item branch, so an item with no sub items is not shown at all.
                OrderDetailServerInfoView itemView = (OrderDetailServerInfoView) inflater.inflate(R.layout.order_detail_server_info, serverDetailContainer, false);
                itemView.setName(serverInfo.title);
                SaasPadOrderCardSubItemVO[] itemVOS = serverInfo.subItems;
                if (!CollectionUtils.isEmpty(itemVOS)) {
                    for (SaasPadOrderCardSubItemVO item : itemVOS) {
                        if (item == null || CollectionUtils.isEmpty(item.itemNames)) {
                            continue;
                        }
                        String[] names = item.itemNames;
                        // Only index 0 gets the price. For example, names ["A","B"] with count 2
                        // give "A x2" with the formatted price, then "B x2" with no price. If
                        // names[0] is empty, no row of that sub item shows a price.
                        for (int i = 0, len = names.length; i < len; i++) {
                            if (!TextUtils.isEmpty((CharSequence) names[i])) {
                                // the price is shown only on the line at the first position
                                String totalPrice = null;
                                if (i == 0) {
                                    totalPrice = PriceFormatter.format(item.itemPrice);
                                }
                                String count;
                                // A count of 0 or less sets both count and price to a single
                                // space, which blanks even the first row's price.
                                if (item.itemCount > 0) {
                                    count = "x" + item.itemCount;
                                } else {
                                    totalPrice = count = " ";
                                }

                                // The second argument is left null for card rows, so no per-row
                                // description is shown.
                                itemView.addItem(names[i], null, count, totalPrice);
                            }
                        }
                    }
                    serverDetailContainer.addView(itemView);
                }
            }
        } else {
            // Without card items, the whole service section is hidden.
            serverDetailContainer.setVisibility(View.GONE);
        }
        // The first amount becomes the heading line and the rest become rows under it; for example
        // [total 100, discount -10] shows total 100 with one discount row. A null first entry
        // hides the section even when later entries exist, and null later entries are skipped.
        SaasPadOrderBillAmountVO[] discounts = orderBillVO.sumAmounts;
        if (!CollectionUtils.isEmpty(discounts)) {
            SaasPadOrderBillAmountVO connection = discounts[0];

            if (connection != null) {
                discountView.setKeyValue(connection.amountDesc, PriceFormatter.format(connection.amount));
                discountView.setStyle(0xFF2F3033);
                List<OrderDetailPayInfoView.PayRow> model = new ArrayList<>();
                for (int i = 1, len = discounts.length; i < len; i++) {
                    SaasPadOrderBillAmountVO it = discounts[i];
                    if (it == null) {
                        continue;
                    }
                    OrderDetailPayInfoView.PayRow payRow = new OrderDetailPayInfoView.PayRow();
                    payRow.key = it.amountDesc;
                    payRow.value = PriceFormatter.format(it.amount);
                    model.add(payRow);
                }
                discountView.setModel(model);
            } else {
                discountView.setVisibility(View.GONE);
            }
        } else {
            discountView.setVisibility(View.GONE);
        }

        // The paid-amount heading is always shown. Rows come from payedList with null entries
        // skipped, and an empty list leaves the model unset.
        payView.setKeyValue("实收金额", PriceFormatter.format(orderBillVO.payAmount));
        payView.setStyle(0xFFFF6397);
        SaasPadPayDetailVO[] paidDetail = orderBillVO.payedList;
        if (!CollectionUtils.isEmpty(paidDetail)) {
            List<OrderDetailPayInfoView.PayRow> payModel = new ArrayList<>(paidDetail.length);
            for (SaasPadPayDetailVO saasPadPayDetailVO : paidDetail) {
                if (saasPadPayDetailVO == null) {
                    continue;
                }
                OrderDetailPayInfoView.PayRow payRow = new OrderDetailPayInfoView.PayRow();
                payRow.key = saasPadPayDetailVO.amountTypeDesc;
                payRow.value = PriceFormatter.format(saasPadPayDetailVO.amount);
                payModel.add(payRow);
            }
            payView.setModel(payModel);
        }

        // The divider is hidden together with an empty remark so no separator is left on its own.
        if (!TextUtils.isEmpty((CharSequence) orderBillVO.remark)) {
            remarkView.setText(orderBillVO.remark);
        } else {
            remarkView.setVisibility(View.GONE);
            remarkDivider.setVisibility(View.GONE);
        }

        // VISIBLE is set explicitly, so the signature is shown whatever its initial visibility in
        // the layout.
        if (!TextUtils.isEmpty((CharSequence) orderBillVO.signatureImageUrl)) {
            signImage.setImage(orderBillVO.signatureImageUrl);
            signImage.setVisibility(View.VISIBLE);
        } else {
            signImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the null-bill path, the missing-card path and any failure while decoding or
     * rendering.
     */
    private void showOrderInfoError() {
        Toast.makeText(getContext(), "订单信息异常", Toast.LENGTH_LONG).show();
    }

    /**
     * Reached through onRequestFinish. Checking identity against orderRequest drops callbacks for
     * requests this fragment no longer tracks, and clearing it first keeps onDestroy from aborting
     * a finished request. Any exception while casting, decoding or rendering, including a null
     * result, ends in the error toast, possibly after some sections were already filled.
     */
    public void onOrderBillLoaded(MapiRequest request, MapiResponse response) {
        if (request == null || request != orderRequest) {
            return;
        }
        orderRequest = null;
        try {
            DPObject orderBillVO = (DPObject) response.result();
            SaasPadOrderBillVO billVO = orderBillVO.decodeToObject(SaasPadOrderBillVO.FACTORY);
            showOrderBill(billVO);
        } catch (Exception e) {
            showOrderInfoError();
        }
    }

    /**
     * Matches requests the same way as onOrderBillLoaded, but shows a different message than a
     * bill that arrived and could not be shown.
     */
    public void onOrderBillFailed(MapiRequest request, MapiResponse response) {
        if (request == null || request != orderRequest) {
            return;
        }
        orderRequest = null;
        Toast.makeText(getContext(), "获取订单信息失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Only a request still pending is aborted; a request that completed or failed has already
        // cleared orderRequest.
        if (orderRequest != null) {
            mapiService().abort(orderRequest, this, true);
        }
        super.onDestroy();
    }

    /**
     * Must be set before the response arrives, since the id is passed on only once, during
     * showOrderBill.
     */
    public void setListener(OrderIdListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the linked order id carried by a loaded card bill.
     */
    public interface OrderIdListener {
        void onOrderIdReceived(long orderId);
    }
}
