/*
 * Shows the outcome of a completed payment: the signature image and the membership card returned
 * for one order. The order id passed to newInstance is read in onActivityCreated and handed to the
 * inherited sendOrderRequest. The response arrives through the request callbacks, which check it
 * against the inherited request field. It is then decoded and passed to showPaySuccessInfo. That
 * method picks one of four layouts from the data and sets the content area's height so it does not
 * exceed the space left on screen.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dianping.archive.DPObject;
import com.dianping.base.app.NovaActivity;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.babel.models.PadMembershipCardInfoVO;
import com.dianping.kmmhd.babel.models.SaasPadPaySuccessInfoVO;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.order.view.UserCard;
import com.dianping.util.ScreenUtils;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示收款结果中的签名图片和会员卡信息
 */

public class OrderResultFragment extends BaseOrderResultFragment {
    /**
     * Bundle key for the order id. The value is read in onActivityCreated, which falls back to 0
     * when no arguments were set.
     */
    public static final String ARG_ORDER_ID = "orderid";

    private DPNetworkImageView signImage;
    private UserCard card;
    private View cardLabel;
    private View signLabel;
    private View emptyView;
    private View backButton;
    private View contentView;

    /**
     * Forwards to onResultRequestFailed, which ignores any request other than the one currently
     * pending.
     */
    @Override
    public void onRequestFailed(MapiRequest request, MapiResponse response) {
        onResultRequestFailed(request, response);
    }

    @Override
    public void onRequestFinish(MapiRequest request, MapiResponse response) {
        onResultRequestFinish(request, response);
    }

    public static OrderResultFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        OrderResultFragment fragment = new OrderResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_module_order_result, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Caches every view that the display methods toggle. It must run before any response is
     * handled, because showPaySuccessInfo and the show/hide helpers use these fields directly.
     */
    private void bindViews(View rootView) {
        cardLabel = rootView.findViewById(R.id.card_label);
        card = rootView.findViewById(R.id.card);
        signLabel = rootView.findViewById(R.id.sign_label);
        signImage = rootView.findViewById(R.id.sign_img);
        emptyView = rootView.findViewById(R.id.empty);
        backButton = rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown while logging the click or opening the cash page is caught
                // and ignored, so the tap then has no effect.
                try {
                    Map<String, Object> pageProps = new HashMap<String, Object>();
                    JSONObject jsonObject = new JSONObject();
                    // The click event records the current user's clientId as a string, or "0" when
                    // no user is set.
                    if(CashUserManager.getInstance().hasUser()) {
                        jsonObject.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
                    } else {
                        jsonObject.put("userid", "0");
                    }
                    pageProps.put("custom", jsonObject);
                    // Logging happens only when the fragment is attached. The cast assumes the
                    // host is a NovaActivity.
                    if(getActivity()!=null)Statistics.getChannel("cbg").writeModelClick(pageName, "b_byr8mv3w", pageProps, ((NovaActivity)getActivity()).getPageName());
                    AppRouter.openCashPage((NovaActivity) getActivity());
                } catch (Exception e) {}
            }
        });
        contentView = rootView.findViewById(R.id.content);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Starts the result request once the activity exists. The second argument is passed as 0.
        sendOrderRequest(args != null ? args.getLong(ARG_ORDER_ID) : 0, 0);
    }

    /**
     * Used when both the signature and the card are present. It only changes visibility and leaves
     * margins as the layout file defines them.
     */
    private void showCardViews() {
        cardLabel.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);
        signLabel.setVisibility(View.VISIBLE);
        signImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows a single label/content pair with a top margin of 28 on the label, and margins of 8
     * above and 33 below the content, all converted by dip2px. Both views must sit in a
     * LinearLayout, or the casts fail.
     */
    private void showPairWithMargins(@NonNull View label, @NonNull View pairView) {
        if (label != null && pairView != null) {
            label.setVisibility(View.VISIBLE);
            pairView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams labelParam = (LinearLayout.LayoutParams) label.getLayoutParams();
            labelParam.topMargin = ScreenUtils.dip2px(getContext(), 28);
            label.setLayoutParams(labelParam);
            LinearLayout.LayoutParams pairParam = (LinearLayout.LayoutParams) pairView.getLayoutParams();
            pairParam.topMargin = ScreenUtils.dip2px(getContext(), 8);
            pairParam.bottomMargin = ScreenUtils.dip2px(getContext(), 33);
            pairView.setLayoutParams(pairParam);
        }
    }

    private void hidePair(@NonNull View label, @NonNull View pairView) {
        if (label != null && pairView != null) {
            label.setVisibility(View.GONE);
            pairView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {

        cardLabel.setVisibility(View.GONE);
        card.setVisibility(View.GONE);
        signLabel.setVisibility(View.GONE);
        signImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A null value object does nothing here, so no toast is shown either. Each branch sets
     * neededHeight before the cap below is applied.
     */
    private void showPaySuccessInfo(@NonNull SaasPadPaySuccessInfoVO successInfoVO) {
        if (successInfoVO != null) {
            String signImgUrl = successInfoVO.signatureImageUrl;
            PadMembershipCardInfoVO cardInfoVO = successInfoVO.clientCardInfo;
            // 内容区域可用的最大高度
            int spaceHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dip2px(getContext(), 160)
                    - ScreenUtils.dip2px(getContext(), 108);
            int neededHeight;
            // The image URL counts as present only when it is non-null and non-empty, according to
            // TextUtils.isEmpty. The card counts as present when it is non-null.
            if (!TextUtils.isEmpty(signImgUrl) && cardInfoVO != null) { // 同时存在签名图片和会员卡信息透出
                signImage.setImage(formatLabel(signImgUrl, successInfoVO.accessToken));
                UserCard.CardModel cardModel = convertToCardModel(cardInfoVO);
                card.setModel(cardModel);
                showCardViews();
                neededHeight = ScreenUtils.dip2px(getContext(), 379);
            } else if (!TextUtils.isEmpty(signImgUrl)) { // 只透出签名图片
                signImage.setImage(formatLabel(signImgUrl, successInfoVO.accessToken));
                // The unused pair is hidden first, so only the signature pair takes up space.
                hidePair(cardLabel, card);
                showPairWithMargins(signLabel, signImage);
                neededHeight = ScreenUtils.dip2px(getContext(), 249);
            } else if (cardInfoVO != null) { // 只透出会员卡信息
                UserCard.CardModel cardModel = convertToCardModel(cardInfoVO);
                card.setModel(cardModel);
                hidePair(signLabel, signImage);
                showPairWithMargins(cardLabel, card);
                neededHeight = ScreenUtils.dip2px(getContext(), 249);
            } else {
                // The empty state still reserves the same height as a single-item layout.
                neededHeight = ScreenUtils.dip2px(getContext(), 249);
                showEmptyView();
            }
            // 内容布局的高度不超过可用高度
            if (neededHeight > spaceHeight) {
                setContentHeight(spaceHeight);
            } else {
                setContentHeight(neededHeight);
            }
        }
    }

    /**
     * Assumes contentView's parent is a LinearLayout, because the cast fails otherwise.
     */
    private void setContentHeight(int contentHeight) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        param.height = contentHeight;
        contentView.setLayoutParams(param);
    }

    /**
     * Handles only the response to the inherited request that is pending. Clearing the field makes
     * later callbacks for the same request be ignored. A null result, a result that is not a
     * DPObject, or a decode error ends in the toast.
     */
    public void onResultRequestFinish(MapiRequest request, MapiResponse response) {
        if (request != null && request == this.request) {
            this.request = null;
            try {
                DPObject dpObject = (DPObject) response.result();
                SaasPadPaySuccessInfoVO successInfoVO = dpObject.decodeToObject(SaasPadPaySuccessInfoVO.ARCHIVE_CREATOR);
                showPaySuccessInfo(successInfoVO);
            } catch (Exception e) {
                Toast.makeText(getContext(), "收款结果信息异常", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The same matching rule applies as in onResultRequestFinish, and only the current request
     * produces the failure toast.
     */
    public void onResultRequestFailed(MapiRequest request, MapiResponse response) {
        if (request != null && request == this.request) {
            this.request = null;
            Toast.makeText(getContext(), "获取收款结果失败", Toast.LENGTH_LONG).show();
        }
    }
}
