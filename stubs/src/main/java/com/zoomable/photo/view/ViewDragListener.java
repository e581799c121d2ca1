// Stand-in for the zoomable photo view library (a PhotoView fork): a drag of the photo by dx/dy.
package com.zoomable.photo.view;

public interface ViewDragListener {
    void onDrag(float dx, float dy);
}
