/*
 * Answers a Picasso page's getUserInfo call with the signed-in user's account id and name as a
 * JSON object. It builds that object by serializing a User to JSON and parsing the result with
 * org.json.
 */
package com.dianping.kmmhd.base.picasso;

import android.support.annotation.Keep;

import com.dianping.jscore.Value;
import com.dianping.kmmhd.base.login.UserInfo;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.picassocontroller.annotation.ExportMethod;
import com.dianping.picassocontroller.annotation.ExportModule;
import com.dianping.picassocontroller.registry.TypeMarker;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONException;
import org.json.JSONObject;

@ExportModule(name = "kmmhdModuleSystemUser")
@Keep
public class SystemUserModule {
    @ExportMethod(name = "getUserInfo")
    @Keep
    public void getUserInfo(PicassoHost host, Value args, CallbackResponder responder) {
        User user = new User();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // When nobody is signed in the reply still succeeds, carrying User's defaults: userId 0
        // and a null userName.
        if (userInfo != null) {
            user.userId = userInfo.getUserAccountId();
            user.userName = userInfo.getUserAccountName();
        }

        try {
            responder.onSuccess(new JSONObject(GsonUtil.getInstance().toJson(user)));
        } catch (JSONException e) {
            responder.onFail(null);
        }
    }

    @TypeMarker
    @Keep
    public static class User {
        public int userId;
        public String userName;
    }
}
