/*
 * Sends card queries through RequestManager on behalf of an activity and passes the returned
 * DPObject to the attached CardListView. There are three calls: one for the query types, one for a
 * page of cards at an offset, and one for a single card's detail. Each success or error callback
 * checks view for null before using it, so a reply that arrives with no view attached is dropped.
 */
package com.dianping.kmmhd.pricelist.presenter;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.pricelist.view.CardListView;

import java.util.HashMap;

public class CardListPresenter extends BasePresenter<CardListView> {

    Activity activity;
    public CardListPresenter(CardListView cardListView, Activity activity) {
        this.activity = activity;

        // The callbacks below reach the view only through the inherited view field and skip it
        // when that field is null.
        attachView(cardListView );
    }

    public void loadTypes() {
        // The type query sends no parameters, but an empty map is still passed to the request.
        HashMap<String , String > param = new HashMap<>();
        RequestManager.getInstance().requestWithParams(activity, "rest/saas/hd/card/getquerytype", param, new ResponseCallback<MapiRequest, MapiResponse>() {


            @Override
            public void onSuccess(MapiRequest request, MapiResponse response) {
                DPObject dpObject = (DPObject) response.result();
                if (view !=null){
                    view.loadTypeSuccess(dpObject);
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (view !=null){
                    view.loadTypeFailView(msg);
                }
            }
        });
    }

    public  void loadList(int param, int offset){
        HashMap<String , String> paramMap = new HashMap<>();
        // Both values are sent as decimal strings; for example, param 2 and offset 20 send
        // queryType=2 and start=20.
        paramMap.put("queryType", param +"");
        paramMap.put("start", offset+"");

        RequestManager.getInstance().requestWithParams(activity, "rest/saas/hd/card/querylist", paramMap, new ResponseCallback<MapiRequest, MapiResponse>() {


            @Override
            public void onSuccess(MapiRequest request, MapiResponse response) {
                // The whole result object goes to the view without unwrapping, unlike loadDetail,
                // which passes on only its data child.
                DPObject dpObject = (DPObject) response.result();
                if (view !=null){
                    view.loadSuccess(dpObject);
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (view !=null){
                    view.showLodeFaildView(msg);
                }
            }
        });
    }


    public  void loadDetail( long cardId){
        HashMap<String , String> paramMap = new HashMap<>();
        paramMap.put("cardID", "" +cardId);
        RequestManager.getInstance().requestWithParams(activity, "rest/saas/hd/card/querydetail", paramMap, new ResponseCallback<MapiRequest, MapiResponse>() {


            @Override
            public void onSuccess(MapiRequest request, MapiResponse response) {
                DPObject dpObject = (DPObject) response.result();
                // A success reply with no result body is shown as a load failure with an empty
                // message.
                if (dpObject == null) {
                    if (view !=null){
                        view.showLodeFaildView("");
                    }
                    return;
                }
                // Only the data child reaches the view, and it goes through the same loadSuccess
                // callback as list results.
                DPObject obj = dpObject.getObject("data");
                if (view !=null){
                    view.loadSuccess(obj);
                }

            }

            @Override
            public void onError(int code, String msg) {

                if (view !=null){
                    view.showLodeFaildView(msg);
                }
            }
        });
    }


}
