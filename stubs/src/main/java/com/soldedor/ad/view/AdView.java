// Stand-in for the ad SDK's ad view contract.
package com.soldedor.ad.view;

import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

public interface AdView {
    void setListener(AdViewListener listener);

    void setExposureProvider(ExposureProvider exposureProvider);

    void loadAd(Bundle intentData, Bundle customParam, JSONObject amount);

    boolean forwardJson(JSONObject json);

    boolean checkExposure();

    View getView();

    void reportBack();
}
