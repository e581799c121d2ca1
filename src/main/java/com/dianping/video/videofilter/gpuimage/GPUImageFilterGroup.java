// Stand-in for the GPU filter renderer: the filters applied one after another.
package com.dianping.video.videofilter.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GpuFilter> filters = new ArrayList<GpuFilter>();

    public void addFilter(GpuFilter filter) {
        filters.add(filter);
    }

    public List<GpuFilter> getFilters() {
        return filters;
    }
}
