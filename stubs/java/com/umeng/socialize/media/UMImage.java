/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: an image to
 * share (the bitmap may be null).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends UMediaObject {

    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
