/*
 * Card payment result page. onActivityCreated sends the result request for the argument order id
 * with bizType 4. The success callback decodes a SaasPadPaySuccessInfoVO and fills the user card,
 * the signature image and the list of paid amounts. The failure callback shows a toast. Both
 * callbacks act only when the request they are given is the pending request, and they clear it so
 * a repeated reply is ignored. The back button logs a click event with the user id and opens the
 * cash page.
 */
package com.dianping.kmmhd.cash.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.app.NovaActivity;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.kmmhd.babel.models.PadMembershipCardInfoVO;
import com.dianping.kmmhd.babel.models.SaasPadPayDetailVO;
import com.dianping.kmmhd.babel.models.SaasPadPaySuccessInfoVO;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.order.upload.PriceFormatter;
import com.dianping.kmmhd.cash.order.view.CardOrderResultPayInfoView;
import com.dianping.kmmhd.cash.order.view.MaxHeightScrollView;
import com.dianping.kmmhd.cash.order.view.UserCard;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;

public class CardOrderResultFragment extends BaseOrderResultFragment {

    public static final String ARG_ORDER_ID = "orderid";

    private UserCard userCard;
    private CardOrderResultPayInfoView payInfoView;
    private DPNetworkImageView signImage;
    private View backButton;
    private MaxHeightScrollView contentScrollView;

    /**
     * Both callbacks are routed into handlers that first check that the reply belongs to the
     * pending request.
     */
    @Override
    public void onRequestFailed(MapiRequest request, MapiResponse response) {
        handlePayFailure(request, response);
    }

    @Override
    public void onRequestFinish(MapiRequest request, MapiResponse response) {
        handlePaySuccess(request, response);
    }
    /**
     * 创建收银结果页，传入订单号
     *
     * @param orderId 订单号
     */
    public static CardOrderResultFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        CardOrderResultFragment fragment = new CardOrderResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_module_card_order_result, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long orderId = 0;
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getLong(ARG_ORDER_ID);
        }
        // The request is sent once views exist, because the success handler writes into them
        // directly; 4 is the bizType sent with this page's request.
        sendOrderRequest(orderId, 4);
    }

    private void bindViews(View view) {
        userCard = view.findViewById(R.id.user_card);
        payInfoView = (CardOrderResultPayInfoView) view.findViewById(R.id.pay);
        signImage = view.findViewById(R.id.sign_img);
        backButton = view.findViewById(R.id.back_btn);
        contentScrollView = view.findViewById(R.id.content);
        // The content height is capped when the views are bound, before any data arrives.
        adjustContentHeight();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    JSONObject json = new JSONObject();
                    // The statistics payload carries the user's clientId as a string, or "0" when
                    // no user is selected.
                    if (CashUserManager.getInstance().hasUser()) {   //获取userid
                        json.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
                    } else {
                        json.put("userid", "0");
                    }
                    map.put("custom", json);
                    if (getActivity() != null) {
                      // Both the page-name lookup and the navigation below cast the activity to
                      // NovaActivity; a failed cast or any other error is swallowed by the catch
                      // block.
                      Statistics.getChannel("cbg").writeModelClick(pageName, "b_byr8mv3w", map, ((NovaActivity) getActivity()).getPageName()); // 返回按钮点击埋点
                    }
                    if (getActivity() != null) {
                        AppRouter.openCashPage((NovaActivity) getActivity());
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    //根据屏幕高度限制内容区域高度
    private void adjustContentHeight() {
        int totalHeight = ScreenUtils.getScreenHeight(DPApplication.instance());
        Resources res = getResources();
        int minHeight = res.getDimensionPixelSize(R.dimen.cash_module_card_order_result_top_height);
        int bottomBtnHeight = res.getDimensionPixelSize(R.dimen.cash_module_card_order_bottom_btn_height);
        int bottomBtnMargin = res.getDimensionPixelSize(R.dimen.cash_module_card_order_bottom_margin);
        // Space left after the top area, the bottom button and two button margins. For example, a
        // 1920 px screen with 600, 100 and 40 px gives 1920-600-100-80 = 1140; a 1200 px content
        // height is then cut to 1140, while a smaller content height keeps its layout value.
        int maxHeight = totalHeight - minHeight - bottomBtnHeight - bottomBtnMargin * 2;
        int contentHeight = res.getDimensionPixelSize(R.dimen.cash_module_card_order_content_height);
        if (maxHeight < contentHeight) {
            contentScrollView.getLayoutParams().height = maxHeight;
            contentScrollView.requestLayout();
        }
    }

    // 显示支付结果
    private void showPayResult(@NonNull SaasPadPaySuccessInfoVO payInfo) {
        if (payInfo != null) {
            /** 显示用户卡信息 */
            PadMembershipCardInfoVO cardInfo = payInfo.clientCardInfo;
            // A missing card leaves the user card view as the layout defined it.
            if (cardInfo != null) {
                UserCard.CardModel cardModel = convertToCardModel(cardInfo);
                userCard.setModel(cardModel);
            }
            if (!TextUtils.isEmpty(payInfo.signatureImageUrl)) {
                // With the base formatLabel this passes the URL unchanged; the access token is
                // used only if a subclass overrides formatLabel.
                signImage.setImage(formatLabel(payInfo.signatureImageUrl, payInfo.accessToken));
                signImage.setVisibility(View.VISIBLE);
            }

            /** 显示支付信息*/
            CardOrderResultPayInfoView.PayModel payModel = new CardOrderResultPayInfoView.PayModel();
            payModel.totalPrice = PriceFormatter.format(payInfo.payAmount);
            SaasPadPayDetailVO[] orderPayDetails = payInfo.payedList;
            if (!CollectionUtils.isEmpty(orderPayDetails)) {
                // The items array matches payedList in length, and i advances even for null
                // entries, so positions are kept: [a, null, b] gives [A, null, B].
                payModel.items = new CardOrderResultPayInfoView.PayItem[orderPayDetails.length];
                int i = 0;
                for (SaasPadPayDetailVO detail : orderPayDetails) {
                    if (detail != null) {
                        CardOrderResultPayInfoView.PayItem item = new CardOrderResultPayInfoView.PayItem();
                        item.title = detail.amountTypeDesc;
                        item.value = PriceFormatter.format(detail.amount);
                        payModel.items[i] = item;
                    }
                    ++i;
                }
            }
            // A payment model is always set when payInfo is present, even when no paid-amount list
            // came back.
            payInfoView.setModel(payModel);
        }
    }

    public void handlePaySuccess(MapiRequest requestSent, MapiResponse response) {
        // Identity comparison drops replies for any request other than the pending one; clearing
        // request below also stops onDestroy from aborting a request that has already finished.
        if (requestSent == null || requestSent != request) { //确保是当前请求的回调
            return;
        }
        request = null;
        try {
            // A null result, a non-DPObject result or a decode error all fall into the catch block
            // and show the error toast.
            showPayResult(((DPObject) response.result()).decodeToObject(SaasPadPaySuccessInfoVO.ARCHIVE_CREATOR));
        } catch (Exception e) {
            Toast.makeText(getContext(), "充值结果信息异常", Toast.LENGTH_LONG).show();
        }
    }

    public void handlePayFailure(MapiRequest requestSent, MapiResponse response) {
        if (requestSent == null || requestSent != request) { //确保是当前请求的回调
            return;
        }
        request = null;
        // A failed or cancelled request for the pending order only shows a toast; nothing is
        // retried.
        Toast.makeText(getContext(), "获取充值结果失败", Toast.LENGTH_LONG).show();
    }

}
