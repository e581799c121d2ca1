// Stand-in for the merchant backend's module config path (framework/modulesconfig.bin) that eunomia's ModuleManager asks.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The page module configs of the seed that the asking app version has (each config has the version
 * code it starts from), as a ModulesConfig of KV entries whose value is the module groups as JSON.
 */
class ModuleConfigRoutes {

    static void register(MerchantServer server) {
        server.addSeed("modules-seed.json");
        server.route("framework/modulesconfig.bin", ModuleConfigRoutes::modulesConfig);
    }

    static JsonObject modulesConfig(MerchantServer.Call call) throws MerchantServer.Failure {
        int versionCode;
        try {
            versionCode = Integer.parseInt(call.param("vcode"));
        } catch (NumberFormatException e) {
            throw new MerchantServer.Failure(400, "错误", "no vcode");
        }
        JsonArray configs = new JsonArray();
        for (JsonElement item : call.data.getAsJsonArray("moduleConfigs")) {
            JsonObject config = item.getAsJsonObject();
            if (config.get("sinceVersion").getAsInt() > versionCode) {
                continue;
            }
            JsonObject extra = CashRoutes.obj("ModulesExtra", "frame", config.get("frame").getAsInt());
            configs.add(CashRoutes.obj("KV", "Key", config.get("key").getAsString(), "Value", config.get("modules").toString(),
                    "Extra", extra));
        }
        return CashRoutes.obj("ModulesConfig", "isPresent", true, "Config", "", "Configs", configs);
    }
}
