// Stand-in for the GPU filter renderer: a filter of the chain, with no GL program behind it.
package com.dianping.video.videofilter.gpuimage;

/**
 * A filter applied to each video frame on the GPU.
 */
public interface GpuFilter {
}
