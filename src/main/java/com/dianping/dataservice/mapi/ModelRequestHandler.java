/*
 * Adapts the generic mapi callbacks into typed ones: on finish it decodes the response's result
 * with the request's decoder and hands the model on, and on failure it passes on the response's
 * SimpleMsg.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.model.SimpleMsg;

/**
 * A listener that receives the result already decoded by the request's decoder. A result that
 * cannot be decoded is reported as a failure.
 */
public abstract class ModelRequestHandler<T> implements RequestListener<MapiRequest, MapiResponse> {

    public abstract void onRequestFinish(MapiRequest<T> request, T result);

    public abstract void onRequestFailed(MapiRequest<T> request, SimpleMsg error);

    @Override
    public void onRequestFinish(MapiRequest request, MapiResponse response) {
        Object result = response.result();
        T model;
        try {
            // Decoding happens only for a DPObject with a decoder; anything else, such as a
            // DPObject[] or a null result, is passed through by an unchecked cast.
            if (result instanceof DPObject && request.decoder() != null) {
                model = ((DPObject) result).decodeToObject((com.dianping.archive.ElementProvider<T>) request.decoder());
            } else {
                model = (T) result;
            }
        } catch (Exception e) {
            // A decoding exception becomes a failure with code -1 instead of reaching the caller.
            onRequestFailed((MapiRequest<T>) request, new SimpleMsg("错误", e.getMessage(), -1, 0, 0));
            return;
        }
        onRequestFinish((MapiRequest<T>) request, model);
    }

    @Override
    public void onRequestFailed(MapiRequest request, MapiResponse response) {
        // message() is null when the error isn't a SimpleMsg, for example a transport exception,
        // so the typed callback may receive null.
        onRequestFailed((MapiRequest<T>) request, response.message());
    }
}
