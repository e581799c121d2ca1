/*
 * Loads a single item's detail for a CardDetailView. loadDetail sends the id as itemID and
 * converts the response's data child with ItemListPresenter.toItem. It shows the item only when
 * its id is positive. Otherwise the view gets the server's msg text, or a fixed failure text when
 * the response has no result.
 */
package com.dianping.kmmhd.pricelist.presenter;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.view.CardDetailView;

import java.util.HashMap;

public class ItemDetailPresenter {
    CardDetailView view;

    public ItemDetailPresenter(CardDetailView view) {
        this.view = view;
    }

    public void loadDetail(Activity activity,long detailId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("itemID", String.valueOf(detailId));
        RequestManager.getInstance().requestWithParams(activity, "rest/saas/hd/item/querydetail", param, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequest request, DataResponse response) {
                Object obj = response.result();
                if (obj != null) {
                    DPObject dpObject = (DPObject) obj;
                    DPObject data = dpObject.getObject("data");
                    CardDetail item = data == null ? null : ItemListPresenter.toItem(data);
                    // A converted item whose id is zero or less counts as not found, and the
                    // server's message is shown instead.
                    if (item != null && item.getCardId() > 0) {
                        view.showDetail(item);
                    } else {
                        view.showFaild(dpObject.getString("msg"));
                    }
                } else {
                    view.showFaild("请求失败");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike CardListPresenter, this presenter does not null-check the view, so the
                // view must still be usable when either callback runs.
                view.showFaild(msg);
            }
        });
    }
}
