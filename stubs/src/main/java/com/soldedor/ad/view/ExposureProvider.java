// Stand-in for the ad SDK's exposure provider: where the visible part of the page starts.
package com.soldedor.ad.view;

public interface ExposureProvider {
    int getVisibleTop();
}
