/*
 * Callback that receives a list of ModuleEntry lists as one result.
 */
package com.dianping.eunomia.callback;

import java.util.ArrayList;
import java.util.List;

import com.dianping.eunomia.ModuleEntry;

public interface ModuleListCallback {
    public void onResult(List<ArrayList<ModuleEntry>> modules);
}
