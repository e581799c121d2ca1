/*
 * LiveData that runs a member search for one keyword when it becomes active and publishes the
 * keyword paired with the matches.
 */
package com.dianping.kmmhd.cash.data;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;
import android.util.Pair;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.ModelRequestHandler;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;
import com.dianping.kmmhd.babel.request.ClientSearchBatchRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.util.Log2;

public class SearchMemberLiveData extends LiveData<Pair<String, PaySearchMemberItems>> {

    private String keyword;
    private MapiService fetcher;

    SearchMemberLiveData(String keyword, MapiService fetcher) {
        this.keyword = keyword;
        this.fetcher = fetcher;
    }

    /**
     * A null or empty keyword sends nothing; clearing keyword once the request ends means
     * reactivation does not search again.
     */
    @Override
    protected void onActive() {
        if (!TextUtils.isEmpty(keyword)) {
            ClientSearchBatchRequest request = new ClientSearchBatchRequest();
            request.searchKey = keyword;
            fetcher.exec(request.buildRequest(), new ModelRequestHandler<PaySearchMemberItems>() {
                @Override
                public void onRequestFinish(MapiRequest<PaySearchMemberItems> request, PaySearchMemberItems response) {
                    // Only a non-empty items array is published, so a search with no matches
                    // leaves the last value in place.
                    if (response.items != null && response.items.length > 0) {
                        // The pair is built before keyword is nulled on the next line; in the
                        // other order it would carry null.
                        setValue(new Pair<>(keyword, response));
                    }
                    keyword = null;
                }

                @Override
                public void onRequestFailed(MapiRequest<PaySearchMemberItems> request, SimpleMsg error) {
                    // Failures publish nothing; the error text goes only to the log.
                    keyword = null;
                    Log2.error(error.content());
                }
            });
        }
    }

}
