package com.dianping.dataservice.image;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.image.request.DownloadImageRequest;

/**
 * Loads images: a response's result is the decoded Bitmap.
 */
public interface DPRestfulImageService {

    void exec(DownloadImageRequest request, RequestListener<DownloadImageRequest, HttpResponse> listener);

    HttpResponse execSync(DownloadImageRequest request);
}
