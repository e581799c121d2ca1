// Stand-in for the crash log service (broker-service/crashlog) that CrashUploader posts a crash report to.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * A report is the JSON object the app saved for a crash; the received ones are kept in the data
 * under "crashReports".
 */
class CrashRoutes {

    static void register(MerchantServer server) {
        server.route("broker-service/crashlog", CrashRoutes::crashLog);
    }

    static JsonElement crashLog(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonElement report;
        try {
            report = JsonParser.parseString(call.body);
        } catch (JsonParseException e) {
            report = null;
        }
        if (report == null || !report.isJsonObject() || !report.getAsJsonObject().has("uuid")) {
            throw new MerchantServer.Failure(400, "错误", "no crash report");
        }
        JsonArray reports = call.data.getAsJsonArray("crashReports");
        if (reports == null) {
            reports = new JsonArray();
            call.data.add("crashReports", reports);
        }
        reports.add(report);
        return CashRoutes.obj("SimpleMsg", "StatusCode", 200);
    }
}
