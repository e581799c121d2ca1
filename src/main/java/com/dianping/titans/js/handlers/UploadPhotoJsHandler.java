package com.dianping.titans.js.handlers;

import com.dianping.titansmodel.TTUploadPhoto;

/**
 * The uploadPhoto call as the app's performer sees it: the upload answers the page through it.
 */
public interface UploadPhotoJsHandler extends com.dianping.titans.js.JsHandler<TTUploadPhoto> {
}
