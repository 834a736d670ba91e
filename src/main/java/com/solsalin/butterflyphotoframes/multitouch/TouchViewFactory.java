package com.solsalin.butterflyphotoframes.multitouch;

import android.content.Context;
import android.view.View;

import com.solsalin.butterflyphotoframes.classes.PhotoView;

/** Makes the movable views of the editor; type 0, the only one, is a photo. */
public class TouchViewFactory {
    /**
     * type is not read. Every call makes a new PhotoView.
     */
    public static View create(int type, Context context) {
        return new PhotoView(context);
    }
}
