/*
 * Drives member search and client lookup: keyword and padClientId feed switchMap transforms that
 * create one request-backed LiveData per posted value, using the MapiService given to
 * bindRequestService. bindRequestService must run before getMemberResult or getPadClient, which
 * return null until then. clearTab also resets both inputs.
 */
package com.dianping.kmmhd.cash.data;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.dianping.dataservice.mapi.MapiService;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;

public class CashMainViewModel extends BaseTabPicassoViewModel {

    private final MutableLiveData<String> keyword = new MutableLiveData<>();
    private final MutableLiveData<Integer> padClientId = new MutableLiveData<>();

    private LiveData<Pair<String, PaySearchMemberItems>> memberResult;
    private LiveData<PadClientDTO> padClient;

    public CashMainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call builds new result LiveData objects, so observers must attach to the ones returned
     * after this call.
     */
    public void bindRequestService(final MapiService mapiService) {
        memberResult = Transformations.switchMap(keyword, new Function<String, LiveData<Pair<String, PaySearchMemberItems>>>() {

            @Override
            public LiveData<Pair<String, PaySearchMemberItems>> apply(final String x) {
                return new SearchMemberLiveData(x, mapiService);
            }

        });
        padClient = Transformations.switchMap(padClientId, new Function<Integer, LiveData<PadClientDTO>>() {

            @Override
            public LiveData<PadClientDTO> apply(final Integer x) {
                return new PadClientLiveData(x, mapiService);
            }

        });
    }

    /**
     * TextUtils.equals accepts null on either side; repeating the current keyword sends no new
     * search.
     */
    public void setKeyword(String text) {
        if (!TextUtils.equals(text, keyword.getValue())) {
            keyword.postValue(text);
        }
    }

    /**
     * A null keyword reaches SearchMemberLiveData, which skips empty keywords, so no request is
     * sent and the last result stays.
     */
    public void clearKeyword() {
        keyword.postValue(null);
    }

    /**
     * Unlike setKeyword there is no equality check, so posting the same id again starts a new
     * lookup.
     */
    public void setPadClientId(Integer clientId) {
        padClientId.postValue(clientId);
    }

    public void clearPadClientId() {
        padClientId.postValue(null);
    }

    /**
     * The pair's first element is the keyword the items were found for.
     */
    public LiveData<Pair<String, PaySearchMemberItems>> getMemberResult() {
        return memberResult;
    }

    public LiveData<PadClientDTO> getPadClient() {
        return padClient;
    }

    @Override
    public void clearTab() {
        super.clearTab();
        keyword.postValue(null);
        padClientId.postValue(null);
    }

}
