// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

// The filter that blends an effect's bitmap over the photo.
public class g extends GPUImageFilter {
    public void setBitmap(Bitmap bitmap) {
    }
}
