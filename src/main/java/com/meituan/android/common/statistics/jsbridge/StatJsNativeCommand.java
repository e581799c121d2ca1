/*
 * Handles the "log" bridge method. It passes the "data" string from the command's JSON args to
 * Statistics.jsToNative and sends the outcome back through the responder. The reply map holds the
 * callbackId and a "data" object: status 0, "success!" and the parsed result, or status 1 and
 * "server error!" when the result is empty or any step throws. setResponder must run before
 * execute, because execute uses the stored responder for every log command.
 */
package com.meituan.android.common.statistics.jsbridge;

import android.text.TextUtils;

import com.meituan.android.bridge.BridgeCommand;
import com.meituan.android.bridge.BridgeCommandHandler;
import com.meituan.android.bridge.BridgeResponder;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.JsonUtils;
import com.meituan.android.common.statistics.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatJsNativeCommand implements BridgeCommandHandler {
    private static final String LOG_COMMAND = "log";
    private static final String SUCCESS_MESSAGE = "success!";
    private static final String SERVER_ERROR_MESSAGE = "server error!";

    private static final String STATUS_KEY = "status";
    private static final String MESSAGE_KEY = "message";
    private static final String DATA_KEY = "data";
    private static final String CALLBACK_ID_KEY = "callbackId";

    /**
     * Set by setResponder; execute uses it only when the method is "log".
     */
    private BridgeResponder responder;

    @Override
    public String execute(BridgeCommand bridgeCommand) {
        if (LOG_COMMAND.equals(bridgeCommand.getMethod())) {
            Map<String, Object> model = new HashMap<>();
            // The callbackId is added before any parsing, so error replies also carry it back to
            // the caller.
            model.put(CALLBACK_ID_KEY, bridgeCommand.getCallbackId());
            try {
                // The JSONObject constructor throws on args that are not a JSON object, and
                // getString throws when "data" is absent; both lead to the error reply.
                String data = new JSONObject(bridgeCommand.getArgs()).getString("data");
                String result = Statistics.jsToNative(data);
                JSONObject resultMap = new JSONObject();
                if (!TextUtils.isEmpty(result)) {
                    // The result must itself be a JSON object; otherwise this throws and the catch
                    // sends status 1 instead of success.
                    resultMap.put(DATA_KEY, new JSONObject(result));
                    resultMap.put(STATUS_KEY, 0);
                    resultMap.put(MESSAGE_KEY, SUCCESS_MESSAGE);
                    model.put(DATA_KEY, resultMap);
                } else {
                    resultMap.put(STATUS_KEY, 1);
                    resultMap.put(MESSAGE_KEY, SERVER_ERROR_MESSAGE);
                    model.put(DATA_KEY, resultMap);
                }
            } catch(Exception e){
                Logger.error("statistics", "StatJsNativeCommand - execute: " + e.getMessage(), e);
                // A fresh map is built because any partly filled object from the try block is out
                // of scope here.
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(STATUS_KEY, 1);
                resultMap.put(MESSAGE_KEY, SERVER_ERROR_MESSAGE);
                model.put(DATA_KEY, resultMap);
            }
            // The reply is sent inside the method check, so commands other than "log" get no
            // response at all.
            responder.sendResponse(JsonUtils.toJsonString(model));
        }

        // The reply goes through the responder, so the return value is always empty.
        return "";
    }

    @Override
    public void setCallback(BridgeCommandHandler.Callback callback) {

    }

    @Override
    public void init() {

    }

    @Override
    public void setResponder(BridgeResponder responder) {
        this.responder = responder;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
