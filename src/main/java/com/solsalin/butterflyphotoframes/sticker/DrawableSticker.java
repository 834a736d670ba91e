package com.solsalin.butterflyphotoframes.sticker;

import android.graphics.drawable.Drawable;

/** One sticker: a drawable whose bounds are its place on the StickerView. */
public class DrawableSticker {
    /**
     * Package-private because StickerView reads and sets its bounds directly.
     */
    final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }
}
