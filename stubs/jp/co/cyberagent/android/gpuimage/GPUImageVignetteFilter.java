// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    /**
     * All arguments are ignored, unlike the real filter.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
