/*
 * Robolectric shadow for MediaStore.Images.Media. Its getBitmap is routed through a reflector
 * interface that reaches the framework's own static method, so the bitmap is decoded from the
 * content resolver.
 */
package com.solsalin.butterflyphotoframes;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

/** Lets MediaStore.Images.Media.getBitmap decode the picked photo for real, not a blank one. */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // Without @Direct this call would be shadowed again and recurse into this same method.
        return reflector(MediaReflector.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
