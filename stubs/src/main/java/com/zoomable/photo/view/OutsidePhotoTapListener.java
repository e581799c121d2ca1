// Stand-in for the zoomable photo view library (a PhotoView fork): a tap beside the photo.
package com.zoomable.photo.view;

import android.widget.ImageView;

public interface OutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView view);
}
