/* Stand-in for the image-loading library's bitmap transformation. */
package com.a.a;

import android.graphics.Bitmap;

/**
 * Turns a decoded bitmap into the one to show.
 */
public interface Transformation {

    Bitmap a(Bitmap source);
}
