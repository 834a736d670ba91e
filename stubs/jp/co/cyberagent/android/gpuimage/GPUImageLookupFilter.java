// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

// The filter that recolours the photo through an effect's 512x512 lookup table, given by setBitmap.
public class GPUImageLookupFilter extends GPUImageFilter {
    /**
     * The table is ignored, unlike the real filter.
     */
    public void setBitmap(Bitmap bitmap) {
    }
}
