/*
 * Passes the given mask view factory straight through to VCMaskModule.
 */
package com.dianping.picassobox

object PicassoBox {
    fun setMaskViewFactory(factory: MaskViewFactory) {
        VCMaskModule.setMaskViewFactory(factory)
    }
}
