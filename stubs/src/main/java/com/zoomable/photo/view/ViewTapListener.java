// Stand-in for the zoomable photo view library (a PhotoView fork): a tap anywhere on the view.
package com.zoomable.photo.view;

import android.view.View;

public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
