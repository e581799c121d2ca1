// Stand-in for the GPU filter renderer: the plain filter, which passes each frame through unchanged.
package com.dianping.video.videofilter.gpuimage;

public class GPUImageFilter implements GpuFilter {
}
