/* Stand-in for the image-loading library's request: decodes on the calling thread, no cache. */
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One image request: a resource or a file, its transformations and a placeholder.
 */
public class RequestCreator {

    /** Longest side, in pixels, a file is decoded at. */
    private static final int MAX_SIDE = 1024;

    private final Context context;
    private final int resId;
    private final File file;
    private final List<Transformation> transformations = new ArrayList<>();
    private int placeholderResId;

    RequestCreator(Context context, int resId, File file) {
        this.context = context;
        this.resId = resId;
        this.file = file;
    }

    public RequestCreator a(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    /** The resource shown when decoding fails. */
    public RequestCreator a(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Memory policy: accepted and ignored, as nothing is cached. */
    public RequestCreator a(p policy, p... more) {
        return this;
    }

    /**
     * Decodes, applies the transformations in order and sets the bitmap on target; on failure
     * sets the placeholder, if one was given.
     */
    public void a(ImageView target) {
        Bitmap bitmap = file != null ? decodeFile() : decodeResource();
        if (bitmap == null) {
            if (placeholderResId != 0) {
                target.setImageResource(placeholderResId);
            }
            return;
        }
        for (Transformation transformation : transformations) {
            bitmap = transformation.a(bitmap);
        }
        target.setImageBitmap(bitmap);
    }

    private Bitmap decodeFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Decodes an image resource, or draws a drawable that is no image (e.g. an XML shape). */
    private Bitmap decodeResource() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getDrawable(resId);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
