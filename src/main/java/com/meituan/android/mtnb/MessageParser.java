/*
 * Turns a JSON bridge call into a JsMessage with Gson, copying the callback id, method, version,
 * module and business names, and passing the data field on as its JSON text. Any failure,
 * including null input or a missing data field, is swallowed and leaves the fields set so far.
 * With no data field, args stays unset.
 */
package com.meituan.android.mtnb;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsMessageParser;

public class MessageParser implements JsMessageParser {
    @Override
    public JsMessage parse(String message) {
        Gson gson = new Gson();
        JsMessage bridgeRequest = new JsMessage();

        try {
            ParsedMessage parsedMessage = gson.fromJson(message, ParsedMessage.class);

            bridgeRequest.setCallbackId(parsedMessage.callbackId);

            bridgeRequest.setMethodName(parsedMessage.methodName);

            bridgeRequest.setVersion(parsedMessage.version);

            bridgeRequest.setModuleName(parsedMessage.moduleName);
            bridgeRequest.setBusinessName(parsedMessage.businessName);

            bridgeRequest.setArgs(parsedMessage.data.toString());

        } catch (Exception e) {
        }

        return bridgeRequest;
    }

    /**
     * Field names must equal the JSON keys, because Gson maps keys to fields by name.
     */
    private class ParsedMessage {
        String callbackId;
        String methodName;
        String version;
        String moduleName;
        String businessName;
        JsonElement data;
    }
}
