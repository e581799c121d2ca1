/*
 * Declares the "media" module with type "basic" and version "0.0.1", and maps its four actions
 * (chooseImage, previewImage, uploadImage and downloadImage) to the handler classes that parse
 * each request.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.ModuleBase;

public class MediaModule extends ModuleBase {
  public MediaModule() throws Exception {
  }

  @Override
  protected String getName() {
    return "media";
  }

  @Override
  protected void registerHandlers() throws Exception {
    register("chooseImage", ChooseImageHandler.class);
    register("previewImage", PreviewImageHandler.class);
    register("uploadImage", UploadImageHandler.class);
    register("downloadImage", DownloadImageHandler.class);
  }

  @Override
  protected String getType() {
    return "basic";
  }

  @Override
  protected String getVersion() {
    return "0.0.1";
  }
}
