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
            JsonObject extra = new JsonObject();
            extra.addProperty("_class", "ModulesExtra");
            extra.addProperty("frame", config.get("frame").getAsInt());
            JsonObject kv = new JsonObject();
            kv.addProperty("_class", "KV");
            kv.addProperty("Key", config.get("key").getAsString());
            kv.addProperty("Value", config.get("modules").toString());
            kv.add("Extra", extra);
            configs.add(kv);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("_class", "ModulesConfig");
        answer.addProperty("isPresent", true);
        answer.addProperty("Config", "");
        answer.add("Configs", configs);
        return answer;
    }
}
