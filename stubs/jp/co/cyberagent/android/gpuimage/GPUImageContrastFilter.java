// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    public void setContrast(float contrast) {
    }
}
