/*
 * Replies to a delay call at once with code 0 and status 12. Then, on a background thread, it
 * sleeps for the requested milliseconds and posts a second code-0 result with status 10, under the
 * callback id taken from the arguments.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseDataHandler;
import com.meituan.android.mtnb.BridgeManager;

/**
 * 触发延迟回调
 */
public class DelayHandler extends BaseDataHandler {
    /**
     * Stored in a field that the background task reads when it runs. If this instance handles
     * another call before then, both tasks use the newer values.
     */
    DelayParams delayParams;

    @Override
    protected Object handle(JsMessage msg) {
        msg.setStatus(12);
        Gson gson = new Gson();
        delayParams = gson.fromJson(jsMessage.getArgs(), DelayParams.class);
        BridgeManager.BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interruption is only logged, so the reply is still posted, just early.
                    Thread.sleep(delayParams.delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JsMessage response = new JsMessage();
                DelayResult jsResponse = new DelayResult();
                response.setCallbackId(delayParams.callbackId);
                response.setStatus(10);
                jsResponse.setCode(0);
                postResult(response, jsResponse);
            }
        });
        DelayResult result = new DelayResult();
        result.setCode(0);

        return result;    }

    public static class DelayResult {
        int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    private class DelayParams {
        String callbackId;
        long delayMillis;
    }
}
