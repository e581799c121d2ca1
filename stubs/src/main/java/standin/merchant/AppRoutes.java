// Stand-in for the merchant backend's device id path the app's statistics start asks (getunionid.bin).
package standin.merchant;

import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class AppRoutes {

    static void register(MerchantServer server) {
        server.route("framework/getunionid.bin", AppRoutes::unionId);
    }

    /**
     * The id the device already has, or one made from its device info (the same info gives the
     * same id).
     */
    static JsonPrimitive unionId(MerchantServer.Call call) throws MerchantServer.Failure {
        String known = call.param("unionid");
        if (known != null && !known.isEmpty()) {
            return new JsonPrimitive(known);
        }
        String device = call.param("deviceinfo");
        if (device == null || device.isEmpty()) {
            throw new MerchantServer.Failure(400, "错误", "no device info");
        }
        return new JsonPrimitive(UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }
}
