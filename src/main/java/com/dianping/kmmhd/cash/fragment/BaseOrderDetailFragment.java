/*
 * Fetches one order's bill with a QueryOrderBillRequest and shows the header, summaries, product
 * rows, amounts, remark and signature in the order detail layout. newInstance stores the order id
 * and an optional height cap as arguments, and onCreateView caches the child views.
 * onActivityCreated sends the request with this fragment as listener and applies the cap. The
 * RequestListener callbacks forward to onOrderBillLoaded or onOrderBillFailed, which act only for
 * the request held in orderRequest and clear it before rendering or reporting. onDestroy aborts
 * the request if it is still pending.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dianping.kmmhd.babel.models.SaasPadOrderBillItemVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;
import com.dianping.kmmhd.babel.models.SaasPadPayDetailVO;
import com.dianping.kmmhd.babel.request.QueryOrderBillRequest;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.order.upload.PriceFormatter;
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
import java.util.List;

public class BaseOrderDetailFragment extends KmmBaseFragment implements RequestListener {
    /**
     * Argument keys written by newInstance and read in onActivityCreated.
     */
    public static final String ORDER_ID_ARG = "orderid";
    public static final String MAX_HEIGHT_ARG = "maxheight";

    /**
     * The request in flight, set in onActivityCreated and cleared by its matching callback. It is
     * used to ignore other requests and to abort on destroy.
     */
    private MapiRequest orderRequest;

    private OrderDetailHeaderView headerView;
    private OrderDetailBasicInfoView basicInfoView;
    private OrderDetailServerInfoView serverInfoView;
    private OrderDetailPayInfoView discountView;
    private OrderDetailPayInfoView payView;
    private OrderDetailRemarkView remarkView;
    private View remarkDivider;
    private DPNetworkImageView signImage;

    /**
     * Made visible only as the last step of showOrderBill, so a bill that fails partway through
     * rendering leaves the details hidden.
     */
    private View detailContainer;
    private MaxHeightScrollView scrollView;

    @Override
    public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
        // Both callbacks cast to the mapi types, assuming the service delivers MapiRequest and
        // MapiResponse objects.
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
     * maxHeight is in pixels, matching the dp-to-pixel subtraction in onActivityCreated; 0 or less
     * means no cap.
     */
    public static BaseOrderDetailFragment newInstance(long orderId, int maxHeight) {
        BaseOrderDetailFragment fragment = new BaseOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ORDER_ID_ARG, orderId);
        bundle.putInt(MAX_HEIGHT_ARG, maxHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);

        headerView = (OrderDetailHeaderView) view.findViewById(R.id.header);
        basicInfoView = (OrderDetailBasicInfoView) view.findViewById(R.id.basic);
        serverInfoView = (OrderDetailServerInfoView) view.findViewById(R.id.item_container);
        discountView = (OrderDetailPayInfoView) view.findViewById(R.id.discount);
        payView = (OrderDetailPayInfoView) view.findViewById(R.id.pay);
        remarkDivider = view.findViewById(R.id.remark_divider);
        remarkView = (OrderDetailRemarkView) view.findViewById(R.id.remark);
        signImage = (DPNetworkImageView) view.findViewById(R.id.sign);
        detailContainer = view.findViewById(R.id.detail);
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
        // The id is set as a request field rather than in a JSON body. There is no try here, so an
        // exception while building or sending the request propagates out of onActivityCreated.
        QueryOrderBillRequest request = new QueryOrderBillRequest();
        request.orderId = orderId;
        // Caching is off, so each opening fetches the current bill.
        request.cacheType = CacheType.DISABLED;
        orderRequest = request.buildRequest();
        mapiService().exec(orderRequest, this);

        if (maxHeight > 0) {
            View view = getView();
            // The request has already been sent, so returning early only skips the height cap.
            if (view == null) {
                return;
            }
            // The root is switched to wrap_content so the fragment shrinks to its content under
            // the cap. Existing params are reused to keep the parent's settings; otherwise plain
            // params with match_parent width are created.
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

            // 84 dp is reserved outside the scroll area. For example, maxHeight 900 px on a
            // 3x-density screen leaves the scroll view at most 900 - 252 = 648 px.
            scrollView.setMaxHeight(maxHeight - ScreenUtils.dip2px(getContext(), 84.0F));
        }
    }

    private void showOrderBill(SaasPadOrderBillVO orderBillVO) {
        // A null bill returns silently, with no toast, and the details stay hidden.
        if (orderBillVO == null) {
            return;
        }
        headerView.setOrderNo(orderBillVO.orderDisplayID);

        // Only each summary's value is shown. A null element throws, and onOrderBillLoaded logs it
        // and shows the failure toast.
        if (!CollectionUtils.isEmpty(orderBillVO.orderSummaries)) {
            List<String> basicData = new ArrayList<>();
            for (int i = 0, len = orderBillVO.orderSummaries.length; i < len; i++) {
                basicData.add(orderBillVO.orderSummaries[i].value);
            }
            basicInfoView.setData(basicData);
        } else {
            basicInfoView.setVisibility(View.GONE);
        }

        // All products go into one service-info view under a fixed heading. Each non-null product
        // adds one row, followed by one detail line for each non-empty SKU description.
        SaasPadOrderBillItemVO[] items = orderBillVO.products;
        if (!CollectionUtils.isEmpty(items)) {
            serverInfoView.setName("项目商品");
            for (SaasPadOrderBillItemVO it : items) {
                if (it == null) {
                    continue;
                }
                String count;
                String totalPrice;
                // For example, quantity 3 with totalAmount 45 gives "x3" and the formatted 45. A
                // quantity of 0 or less sets both count and price to a single space.
                if (it.quantity > 0) {
                    count = "x" + it.quantity;
                    totalPrice = PriceFormatter.format(it.totalAmount);
                } else {
                    totalPrice = count = " ";
                }
                // The promo description is passed along with each product row.
                serverInfoView.addItem(it.skuName, it.promoDescription, count, totalPrice);

                if (!CollectionUtils.isEmpty(it.skuDescriptions)) {
                    for (String itemInfo : it.skuDescriptions) {
                        if (!TextUtils.isEmpty((CharSequence) itemInfo)) {
                            serverInfoView.addDetail(itemInfo);
                        }
                    }
                }
            }
        } else {
            serverInfoView.setVisibility(View.GONE);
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
        // Shown only after every section above was filled without an exception.
        detailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through onRequestFinish. Checking identity against orderRequest drops callbacks for
     * requests no longer tracked, and clearing it first keeps onDestroy from aborting a finished
     * request. The cast sits outside the try, so a result that is not a DPObject throws out of
     * this callback. A null result fails inside the try and reaches the catch.
     */
    public void onOrderBillLoaded(MapiRequest request, MapiResponse response) {
        if (request == null || request != orderRequest) {
            return;
        }
        orderRequest = null;
        DPObject orderBillVO = (DPObject) response.result();
        try {
            // A decode or display failure is logged and reported to the user like a request failure.
            SaasPadOrderBillVO billVO = orderBillVO.decodeToObject(SaasPadOrderBillVO.FACTORY);
            showOrderBill(billVO);
        } catch (Exception e) {
            Log.e("OrderDetail", e.toString());
            Toast.makeText(getContext(), "获取订单信息失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches requests the same way as onOrderBillLoaded, then reports the failure with a toast.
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
}
