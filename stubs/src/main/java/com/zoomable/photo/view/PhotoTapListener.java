// Stand-in for the zoomable photo view library (a PhotoView fork): a tap on the photo, at relative x/y.
package com.zoomable.photo.view;

import android.widget.ImageView;

public interface PhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
