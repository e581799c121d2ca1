package com.dianping.picassobox

import android.content.Context
import android.view.View

/**
 * Builds the views PicassoBoxFragment shows while its JS loads and when loading failed.
 */
interface MaskViewFactory {
    fun loadingView(context: Context?): View

    fun errorView(context: Context?, retryListener: View.OnClickListener): View
}
