/* Stand-in for the image-loading library's entry point: requests decode synchronously. */
package com.a.a;

import android.content.Context;

import java.io.File;

/**
 * Starts image requests: {@code t.a(context).a(source)...a(imageView)}.
 */
public class t {

    private final Context context;

    private t(Context context) {
        this.context = context;
    }

    public static t a(Context context) {
        return new t(context);
    }

    /** A request for a drawable resource. */
    public RequestCreator a(int resId) {
        return new RequestCreator(context, resId, null);
    }

    /** A request for an image file. */
    public RequestCreator a(File file) {
        return new RequestCreator(context, 0, file);
    }
}
