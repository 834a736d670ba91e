// Stand-in for the GPUImage OpenGL renderer (stubs/, see README): no GPU runs here, so nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void requestRender() {
    }

    // The output is a copy of the image that setImage got: no filter is drawn.
    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig(), true);
    }
}
