// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    public void setSharpness(float sharpness) {
    }
}
