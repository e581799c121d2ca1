/*
 * Callback that receives a list of string lists as one result.
 */
package com.dianping.eunomia.callback;

import java.util.ArrayList;
import java.util.List;

public interface StringListCallback {
    public void onResult(List<ArrayList<String>> locations);
}
