// Stand-in for the ad SDK's listener of an ad view's load result.
package com.soldedor.ad.view;

public interface AdViewListener {
    void onAdLoaded(AdView adView);

    void onAdFailed(AdView adView);
}
