// Stand-in for the merchant backend's app config path (appconfig.mp) that AppConfigManager asks.
package standin.merchant;

import com.google.gson.JsonPrimitive;

class AppConfigRoutes {

    static void register(MerchantServer server) {
        server.route("appconfig.mp", AppConfigRoutes::appConfig);
    }

    /**
     * The data's app config, as the JSON text the app stores; the asking device names its sdk.
     */
    static JsonPrimitive appConfig(MerchantServer.Call call) throws MerchantServer.Failure {
        if (call.param("sdk") == null || call.param("sdk").isEmpty()) {
            throw new MerchantServer.Failure(400, "错误", "no sdk");
        }
        return new JsonPrimitive(call.data.getAsJsonObject("appConfig").toString());
    }
}
