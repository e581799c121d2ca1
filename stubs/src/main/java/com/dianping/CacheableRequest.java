// Stand-in for the SDK's cacheable-request contract: a request that names its own cache type.
package com.dianping;

import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.CacheType;

public interface CacheableRequest extends HttpRequest {

    CacheType cacheType();
}
