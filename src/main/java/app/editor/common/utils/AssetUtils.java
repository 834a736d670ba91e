package app.editor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    // Decodes the image asset at path, scaled to size[0] x size[1].
    public static Bitmap loadFromAsset(Context context, int[] size, String path) throws IOException {
        // The stream is closed whether decoding succeeds or throws. A missing asset throws
        // IOException.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapUtils.resizeBitmap(BitmapFactory.decodeStream(in), size[0], size[1]);
        }
    }
}
