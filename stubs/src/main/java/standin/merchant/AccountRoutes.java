// Stand-in for the merchant backend's account paths: login, shop list, main permissions and the update check.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The signed-in user is the one whose token the request carries (the pragma-token header or a
 * token parameter); without one it is the first user of the data. A sign-in gives the user a new
 * token of its own, kept as its newToken and sent in the answer's newtoken header.
 */
class AccountRoutes {

    static void register(MerchantServer server) {
        server.route("rest/saas/hd/useraccount/login", AccountRoutes::login)
                .route("rest/saas/hd/useraccount/getshoplist", AccountRoutes::shopList)
                .route("rest/saas/hd/permission/getmainpermission", AccountRoutes::mainPermissions)
                .route("framework/checkupdate.bin", AccountRoutes::checkUpdate);
    }

    static JsonObject user(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonArray users = call.data.getAsJsonArray("users");
        String token = call.header("pragma-token") != null ? call.header("pragma-token") : call.param("token");
        for (JsonElement u : users) {
            if (token != null && token.equals(u.getAsJsonObject().get("token").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        if (users.size() == 0) {
            throw new MerchantServer.Failure(401, "登录失败", "no account");
        }
        return users.get(0).getAsJsonObject();
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    static JsonElement login(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject user = user(call);
        user.addProperty("newToken", user.getAsJsonObject("account").get("userAccountID").getAsString() + "-" + UUID.randomUUID());
        call.answerHeaders.put("newtoken", user.get("newToken").getAsString());
        JsonObject data = CashRoutes.typed("UserAccountDTO", user.getAsJsonObject("account"));
        data.add("permissionList", CashRoutes.typedAll("MPermissionDTO", user.get("permissionList")));
        return CashRoutes.result("GetUserAccountInfoResponseVO", data);
    }

    static JsonElement shopList(MerchantServer.Call call) throws MerchantServer.Failure {
        return CashRoutes.result("GetUserAccountShopListResponseVO", CashRoutes.typedAll("ShopDTO", user(call).get("shops")));
    }

    static JsonElement mainPermissions(MerchantServer.Call call) throws MerchantServer.Failure {
        return CashRoutes.result("GetMainPermissionResponseVO", CashRoutes.typedAll("MPermissionDTO", user(call).get("permissionList")));
    }

    /**
     * The latest version when the caller's versioncode is below it, else versionCode 0.
     */
    static JsonElement checkUpdate(MerchantServer.Call call) {
        JsonObject latest = call.data.getAsJsonObject("latestVersion");
        int current;
        try {
            current = Integer.parseInt(call.param("versioncode"));
        } catch (RuntimeException e) {
            current = 0;
        }
        if (current < latest.get("versionCode").getAsInt()) {
            return latest;
        }
        return CashRoutes.obj(null, "versionCode", 0);
    }
}
