/*
 * LiveData that fetches one PadClientDTO by id through MapiService when it gains an active
 * observer, then publishes the result.
 */
package com.dianping.kmmhd.cash.data;

import android.arch.lifecycle.LiveData;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.ModelRequestHandler;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.request.ClientGetRequest;
import com.dianping.model.SimpleMsg;

public class PadClientLiveData extends LiveData<PadClientDTO> {

    private Integer clientId;
    private MapiService fetcher;

    PadClientLiveData(Integer clientId, MapiService fetcher) {
        this.clientId = clientId;
        this.fetcher = fetcher;
    }

    /**
     * A null id sends no request; clientId is cleared when the request ends, so later
     * reactivations do not fetch again.
     */
    @Override
    protected void onActive() {
        if (clientId != null) {
            ClientGetRequest request = new ClientGetRequest();
            request.clientId = clientId;
            fetcher.exec(request.buildRequest(), new ModelRequestHandler<PadClientDTO>() {
                @Override
                public void onRequestFinish(MapiRequest<PadClientDTO> request, PadClientDTO response) {
                    // A null response leaves the current value untouched, whereas a failure below
                    // publishes null.
                    if (response != null) {
                        setValue(response);
                    }
                    clientId = null;
                }

                @Override
                public void onRequestFailed(MapiRequest<PadClientDTO> request, SimpleMsg error) {
                    clientId = null;
                    setValue(null);
                }
            });
        }
    }

}
