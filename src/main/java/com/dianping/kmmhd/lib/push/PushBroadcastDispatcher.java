/*
 * Turns a push message's URL into a broadcast inside this app. A lazily created single instance
 * keeps the first Context it is given. dispatch reads the URL's "t" and "m" query parameters
 * through PushUriParser and looks the "m" value up in a fixed table of actions. It then sends the
 * message fields as extras.
 */
package com.dianping.kmmhd.lib.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.app.NovaApplication;

import java.util.HashMap;

public class PushBroadcastDispatcher {
    private static PushBroadcastDispatcher instance;
    private Context context;

    // maps the push message type ("m" query parameter) to the broadcast action
    private static HashMap<String, String> actionMap;

    static{
        actionMap = new HashMap<String, String>();
        actionMap.put("7","com.dianping.dpmerchant.action.push.WAIMAIVIDEO");
        actionMap.put("11","com.dianping.dpmerchant.action.push.SHANGVIDEO");
        actionMap.put("390", "com.dianping.dpmerchant.action.push.DC");

        actionMap.put("107","com.dianping.dpmerchant.action.push.KTV");
        actionMap.put("105","com.dianping.dpmerchant.action.push.BEAUTY");

        actionMap.put("102","com.dianping.dpmerchant.action.push.KOUBEI.GOOD");
        actionMap.put("103","com.dianping.dpmerchant.action.push.KOUBEI.BAD");

        actionMap.put("109","com.dianping.dpmerchant.action.push.JSDD");
        actionMap.put("113","com.dianping.dpmerchant.action.push.XXYL");
        actionMap.put("115","com.dianping.dpmerchant.action.push.YDDD");
        actionMap.put("116","com.dianping.dpmerchant.action.push.YDTD");
        actionMap.put("124","com.dianping.dpmerchant.action.push.XXYLBOOKING");

        actionMap.put("10002","com.dianping.dpmerchant.action.push.FLOWER");
        actionMap.put("10003", "com.dianping.dpmerchant.action.push.SCANCODEPAY");
    }

    private PushBroadcastDispatcher(Context context){
        this.context = (context == null ? NovaApplication.instance().getApplicationContext() : context);
    }

    /**
     * Only the first call uses its argument; later calls return the existing instance and ignore
     * the Context passed in. A null Context falls back to the application context.
     */
    public static PushBroadcastDispatcher getInstance(Context context){
        if(instance == null){
            instance = new PushBroadcastDispatcher(context);
        }
        return instance;
    }

    /**
     * A broadcast goes out only when url is non-empty, its "t" parameter is exactly "1" and its
     * "m" value is a key in actionMap. For example, a URL with t=1 and m=390 is sent with the
     * action ending in push.DC. A missing "m" makes the lookup return null and an unknown code
     * finds no entry, so neither sends anything.
     */
    public void dispatch(String url, String content, String title, String msg){
        if(!TextUtils.isEmpty(url) && "1".equals(PushUriParser.getTypeParam(url))){
            String action = actionMap.get(PushUriParser.getMessageParam(url));
            if(!TextUtils.isEmpty(action)){
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("url", url);
                intent.putExtra("content", content);
                intent.putExtra("title", title);
                intent.putExtra("msg", msg);
                // The intent is limited to this app's package, so only receivers in this app
                // registered for the action can get it.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }
}
