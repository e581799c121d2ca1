/*
 * Supplies the views shown while a page loads and after loading fails. It delegates to a factory
 * set through setMaskViewFactory, or otherwise builds a centred progress spinner or a retry text.
 */
package com.dianping.picassobox

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dianping.picassomodule.R

/**
 * The loading and error views of PicassoBoxFragment: the app's factory when one is set, else a
 * spinner and a tap-to-retry text.
 */
object VCMaskModule {
    /**
     * Stays null until set; from then on, both view methods return the factory's views.
     */
    private var factory: MaskViewFactory? = null

    fun setMaskViewFactory(factory: MaskViewFactory) {
        this.factory = factory
    }

    fun loadingView(context: Context?): View {
        factory?.let { return it.loadingView(context) }
        // The built-in loading view needs a non-null context.
        val frame = FrameLayout(context!!)
        frame.addView(ProgressBar(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return frame
    }

    fun errorView(context: Context?, retryListener: View.OnClickListener): View {
        factory?.let { return it.errorView(context, retryListener) }
        val text = TextView(context)
        text.setText(R.string.pic_load_failed_retry)
        text.setOnClickListener(retryListener)
        return text
    }
}
