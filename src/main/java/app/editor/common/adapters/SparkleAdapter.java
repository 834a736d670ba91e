package app.editor.common.adapters;

import android.content.Context;

/** The sparkle strip: shows each drawable as the sticker strip does. */
public class SparkleAdapter extends StickerAdapter {
    public SparkleAdapter(int[] drawableIds, Context context) {
        // The base constructor takes the context first.
        super(context, drawableIds);
    }
}
