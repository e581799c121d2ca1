/*
 * Each method reads one query parameter ("m", "t" or "msgid") from a push URL string. A parameter
 * that is absent gives null. A null input or an opaque URI such as "mailto:x" throws inside the
 * try, is logged and yields the empty string.
 */
package com.dianping.kmmhd.lib.push;

import android.net.Uri;

public class PushUriParser {
    public static String getMessageParam(String uri){
        String msg = "";
        try{
            msg = Uri.parse(uri).getQueryParameter("m");
        }catch(Exception e){
            e.printStackTrace();
        }
        return msg;
    }

    public static String getTypeParam(String uri){
        String type = "";
        try{
            type = Uri.parse(uri).getQueryParameter("t");
        }catch(Exception e){
            e.printStackTrace();
        }
        return type;
    }

    public static String getMessageId(String uri){
        String mid = "";
        try{
            mid = Uri.parse(uri).getQueryParameter("msgid");
        }catch(Exception e){
            e.printStackTrace();
        }
        return mid;
    }
}
