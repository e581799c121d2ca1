package com.meituan.android.mtnb;

import com.google.gson.Gson;
import com.google.gson.k;
import com.meituan.android.bridge.BridgeRequest;
import com.meituan.android.bridge.RequestParser;

public class MessageParser implements RequestParser {
    @Override
    public BridgeRequest parse(String message) {
        Gson gson = new Gson();
        BridgeRequest bridgeRequest = new BridgeRequest();

        try {
            ParsedMessage parsedMessage = gson.fromJson(message, ParsedMessage.class);

            bridgeRequest.setCallbackId(parsedMessage.callbackId);

            bridgeRequest.setAction(parsedMessage.action);

            bridgeRequest.setVersion(parsedMessage.version);

            bridgeRequest.setModule(parsedMessage.module);

            bridgeRequest.setParams(parsedMessage.params.toString());

        } catch (Exception e) {
        }

        return bridgeRequest;
    }

    private class ParsedMessage {
        String callbackId;
        String action;
        String version;
        String module;
        k params;
    }
}
