// Stand-in for the Picasso SDK's PicassoJSModel: fetched JS by file name and, for data requests, the answer's data.
package com.dianping.picasso.cache;

import java.util.HashMap;
import java.util.Map;

public class PicassoJSModel {
    public Map<String, String> js = new HashMap<>();
    public String data;
}
