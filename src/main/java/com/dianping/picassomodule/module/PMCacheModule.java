/*
 * Gives Picasso scripts a key-value store of JSON objects under the module name "moduleCache".
 * Each method delegates to the shared PMCacheManager instance. set stores a value and returns the
 * key it used, generating one when none is given, and get and remove then take that key.
 */
package com.dianping.picassomodule.module;

import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassomodule.utils.PMCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

@PicassoModule(name = "moduleCache",jsonArgument = true)
public class PMCacheModule {

    @PicassoMethod
    public void get(PicassoHost host, JSONObject arg, CallbackResponder calback){
        // A missing key is read as an empty string. When nothing is cached for the key, the
        // callback is never invoked, neither success nor fail.
        String key = arg.optString("key");
        JSONObject value = PMCacheManager.getInstance().get(key);
        if (value != null){
            calback.onSuccess(value);
        }

    }

    @PicassoMethod
    public String set(PicassoHost host, JSONObject arg, CallbackResponder calback){
        JSONObject successInfo = new JSONObject();
        String key = arg.optString("key");
        // An empty or missing key is replaced by a generated identifier, which the script gets
        // back as the return value.
        if(TextUtils.isEmpty(key)){
            key = PMCacheManager.getInstance().uniqueIdentifier();
        }

        // A missing value, or one that is not an object, is passed on to the cache manager as
        // null.
        JSONObject value = arg.optJSONObject("value");

        PMCacheManager.getInstance().set(key, value);
        try {
            successInfo.put(key, value);
        }catch (JSONException e){

        }

        // The result goes back through the return value; this method never calls the callback.
        return key;
    }

    @PicassoMethod
    public void remove(PicassoHost host, JSONObject arg, CallbackResponder calback){
        String key = arg.optString("key");
        // Success is reported every time, whether or not the key was present.
        PMCacheManager.getInstance().remove(key);
        calback.onSuccess(new JSONObject());
    }

    @PicassoMethod
    public String uniqueIdentifier(PicassoHost host, JSONObject arg, CallbackResponder calback){
        return PMCacheManager.getInstance().uniqueIdentifier();
    }
}
