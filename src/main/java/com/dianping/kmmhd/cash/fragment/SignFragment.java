/*
 * Collects a handwritten signature for an order and submits it. On confirm, an empty signature
 * calls the ConfirmListener straight away. Otherwise the bitmap is uploaded through ImageUploader,
 * and the returned URL is sent in a ConfirmSignRequest. The outcome reaches the ResultListener,
 * which the parent sets before the user can act. Only one upload task and one submit request are
 * tracked at a time. Both are cancelled in onDestroy.
 */
package com.dianping.kmmhd.cash.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dianping.archive.DPObject;
import com.dianping.base.app.NovaActivity;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.babel.request.ConfirmSignRequest;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.order.upload.ImageUploader;
import com.dianping.kmmhd.cash.order.view.SignView;
import com.dianping.model.SimpleMsg;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

/**
 * 签名输入区域
 * 签名图片上传成功后提交签名
 */

public class SignFragment extends KmmBaseFragment implements RequestListener {

    public static final String ARG_ORDER_ID = "orderid";

    private SignView signView;
    private TextView clearButton;
    private TextView confirmButton;
    private ImageUploader imageUploader;
    /**
     * The submit request in flight, or null. Callbacks for any other request are ignored.
     */
    private MapiRequest submitRequest;
    private long orderId;
    /**
     * When hasPendingOrderId is set, this id replaces orderId in the submit request. The flag is
     * needed because any long, including 0, is a valid pending id.
     */
    private long pendingOrderId;
    private boolean hasPendingOrderId;
    private ResultListener resultListener;
    private ConfirmListener confirmListener;
    /**
     * Id of the latest upload task, or -1 before the first upload.
     */
    private int uploadTaskId = -1;
    private String pageName;

    /**
     * Requests this fragment passes to exec are MapiRequests, so the casts route them to the
     * submit handlers.
     */
    @Override
    public void onRequestFailed(DataRequest request, DataResponse response) {
        onSubmitFailed((MapiRequest) request, (MapiResponse) response);
    }

    @Override
    public void onRequestFinish(DataRequest request, DataResponse response) {
        onSubmitFinish((MapiRequest) request, (MapiResponse) response);
    }

    /**
     * Receives the result of an upload and submit. onSuccess gets the order id taken from the
     * arguments.
     */
    public interface ResultListener {
        void onSuccess(long orderId);

        void onError(String error);
    }

    /**
     * Called instead of uploading when confirm is tapped with no signature drawn.
     */
    public interface ConfirmListener {
        void onConfirm(long orderId);
    }

    public static SignFragment newInstance(long orderId) {
        SignFragment fragment = new SignFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getLong(ARG_ORDER_ID);
        }
        // Built in onCreate because it needs the fragment's mapi and upload services. onDestroy
        // relies on it being non-null.
        imageUploader = new ImageUploader(mapiService(), this.uploadService());
        pageName = Clock.getPageKey((Object) getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_module_fragment_sign, container, false);
        signView = (SignView) view.findViewById(R.id.sign_view);
        clearButton = (TextView) view.findViewById(R.id.clear_sign_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signView.clear();
            }
        });
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> pageProps = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject();
                // The click event records the user's clientId, or "0" when no user is set.
                if (CashUserManager.getInstance().hasUser()) {
                    jsonObject.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
                } else {
                    jsonObject.put("userid", "0");
                }
                pageProps.put("custom", jsonObject);
                if(getActivity()!=null)Statistics.getChannel("cbg").writeModelClick(pageName, "b_x5yjdywk", pageProps, ((NovaActivity)getActivity()).getPageName());
                // An empty signature skips the upload and submit completely.
                if (signView.isEmpty()) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(orderId);
                    }
                } else {
                    Bitmap signBitmap = signView.getSignBitmap();
                    uploadSignImage(signBitmap);
                }
            }
        });
        return view;
    }

    private void uploadSignImage(Bitmap image) {
        // Cancels an earlier upload before starting a new one, so repeated taps keep only the
        // latest task.
        imageUploader.cancel(uploadTaskId);
        uploadTaskId = imageUploader.upload(image, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                submitSign(imageUrl);
            }

            // A failed upload is reported through the result listener and never reaches the submit
            // step.
            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onError("上传签名图片失败");
                }
            }
        });
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Calling this, even with 0, makes every later submit use pendingOrderId. The success callback
     * still reports orderId.
     */
    public void setPendingOrderId(long pendingOrderId) {
        hasPendingOrderId = true;
        this.pendingOrderId = pendingOrderId;
    }

    private void submitSign(String signatureImageUrl) {
        // A null URL from the uploader is ignored, so no request is sent and no callback fires.
        if (signatureImageUrl == null) {
            return;
        }
        // Aborts the previous submit, so only the newest request is tracked in submitRequest.
        if (submitRequest != null) {
            mapiService().abort(submitRequest, this, true);
        }
        ConfirmSignRequest requst = new ConfirmSignRequest();
        if (hasPendingOrderId) {
            requst.orderId = pendingOrderId;
        } else {
            requst.orderId = orderId;
        }
        requst.signatureImageUrl = signatureImageUrl;
        submitRequest = requst.buildRequest();
        mapiService().exec(submitRequest, this);
    }

    public void onSubmitFinish(MapiRequest request, MapiResponse response) {
        // Clearing submitRequest first means a second callback for the same request is ignored. A
        // result other than 1, a missing result or a cast error all report the same failure text.
        if (request != null && request == submitRequest) {
            submitRequest = null;
            try {
                DPObject dpObject = (DPObject) response.result();
                int result = dpObject.getInt("result"); // 1表示成功
                if (result == 1) {
                    if (resultListener != null) {
                        resultListener.onSuccess(orderId);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onError("提交签名图片失败");
                    }
                }
            } catch (Exception e) {
                if (resultListener != null) {
                    resultListener.onError("提交签名图片失败");
                }
            }
        }
    }

    public void onSubmitFailed(MapiRequest request, MapiResponse response) {
        if (request != null && request == submitRequest) {
            submitRequest = null;
            try {
                // Uses the server's SimpleMsg content when one is present. A null error gives the
                // generic text, and a cast failure is caught and gives that text too.
                SimpleMsg msg = (SimpleMsg) response.error();
                String errorInfo = msg != null ? msg.content() : "提交签名图片失败";
                if (resultListener != null) {
                    resultListener.onError(errorInfo);
                }
            } catch (Exception e) {
                if (resultListener != null) {
                    resultListener.onError("提交签名图片失败");
                }
            }
        }
    }

    /**
     * Stops any submit in flight and every upload before the fragment goes away, so work started
     * here is not left running.
     */
    @Override
    public void onDestroy() {
        if (submitRequest != null) {
            mapiService().abort(submitRequest, this, true);
        }
        imageUploader.cancelAll();
        super.onDestroy();
    }
}
