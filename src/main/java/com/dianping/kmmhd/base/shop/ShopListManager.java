/*
 * Loads the shop list for the current account. requestShopList posts an empty parameter map and
 * turns each entry of the response's data array into a ShopInfo. The finished list is saved in
 * ShopInfoManager and then handed to the callback. Errors are forwarded with their code and
 * message, and a null callback is allowed.
 */
package com.dianping.kmmhd.base.shop;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListManager {

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single construction happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final ShopListManager instance  = new ShopListManager();
    }

    public static ShopListManager getInstance(){
        return SingletonHolder.instance;
    }

    public void requestShopList(Context context, ShopListCallback callback){
        String url = "rest/saas/hd/useraccount/getshoplist";
        Map<String,String> dataMap = new HashMap<>();
        RequestManager.getInstance().requestWithParams(context, url, dataMap, new ResponseCallback<MapiRequest, MapiResponse>() {
            @Override
            public void onSuccess(MapiRequest dataRequest, MapiResponse dataResponse) {
                DPObject response = (DPObject) dataResponse.result();
                DPObject[] dataDPObjects = response.getArray("data");
                List<ShopInfo> shopList=new ArrayList<>();
                for (DPObject ds : dataDPObjects) {
                    ShopInfo info = new ShopInfo();
                    // shopId takes the entry's tag and status takes its shopID, so the shop-id
                    // test in ShopChooseActivity compares the tag.
                    info.setShopId(ds.getInt("tag"));
                    info.setStatus(ds.getInt("shopID"));
                    info.setShopName(ds.getString("shopName"));
                    info.setDistrictName(ds.getString("address"));
                    info.setShared(ds.getBoolean("isMemberShipCardShare"));
                    info.setProvinceName(ds.getString("province"));
                    info.setStreetAddress(ds.getString("city"));
                    info.setCityName(ds.getString("district"));
                    // Entries tagged 1 go to the front: tags 3, 1, 5 give the order 1, 3, 5, and
                    // with two tag-1 entries the later one comes first.
                    if (ds.getInt("tag") == 1) {
                        shopList.add(0, info);
                    } else {
                        shopList.add(info);
                    }
                }
                // ShopInfoManager holds the list before the callback runs, so the callback can
                // already read it there.
                ShopInfoManager.getInstance().setShopList(shopList);
                if (callback != null) {
                    callback.onSuccess(shopList);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback!=null){
                    callback.onFailure(errorCode,message);
                }
            }
        });
    }


}
