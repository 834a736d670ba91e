package app.editor.common.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    // A copy of the bitmap scaled to width x height.
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // true turns on filtering while scaling, which gives smoother results.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
