package com.dianping.imagemanager.utils;

import com.zoomable.photo.view.ViewTapListener;

/**
 * A tap on a zoomable image view (see DPZoomImageView.setOnViewTapListener).
 */
public interface OnViewTapListener extends ViewTapListener {
}
