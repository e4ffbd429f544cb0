/* Stand-in for the zoomable-image library's view: one sampled bitmap drawn through a Matrix. */
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;

/**
 * Shows an image file filling the view (centre-crop), turned by the orientation; one finger
 * pans, two fingers pinch-zoom.
 */
public class SubsamplingScaleImageView extends View {

    /**
     * Image events, reported after setImage returns: ready and loaded, or an image load error
     * when the image cannot be decoded. Preview and tile errors never occur here.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }

    private static final float MAX_ZOOM = 8;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int orientation;
    /** Zoom on top of the centre-crop scale, and pan from the centre, in view pixels. */
    private float zoom = 1, panX, panY;
    private float lastX, lastY;
    private int lastPointerCount;
    private OnImageEventListener listener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    /**
     * Decodes the file, sampled to about the view's size (at least 1024 px on the longer side),
     * and posts the outcome to the listener.
     */
    public void setImage(ImageSource source) {
        recycle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.path, options);
        int maxSide = Math.max(1024, Math.max(getWidth(), getHeight()));
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(source.path, options);
        final boolean loaded = bitmap != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onReady();
                    listener.onImageLoaded();
                } else {
                    listener.onImageLoadError(new IOException("Cannot decode " + source.path));
                }
            }
        });
    }

    /** Drops the image, zoom and pan. */
    public void recycle() {
        bitmap = null;
        zoom = 1;
        panX = 0;
        panY = 0;
        invalidate();
    }

    public void setOrientation(int degrees) {
        orientation = degrees;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A move right after a finger lifted would jump to the other finger, so only a move
        // following a one-finger event pans.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && lastPointerCount == 1) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        lastPointerCount = event.getPointerCount();
        return true;
    }

    /** Draws the bitmap centre-cropped, zoomed and panned; the pan is kept inside the image. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        boolean sideways = orientation % 180 != 0;
        float shownWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.max(getWidth() / shownWidth, getHeight() / shownHeight) * zoom;
        float limitX = (shownWidth * scale - getWidth()) / 2;
        float limitY = (shownHeight * scale - getHeight()) / 2;
        panX = Math.max(-limitX, Math.min(limitX, panX));
        panY = Math.max(-limitY, Math.min(limitY, panY));
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f + panX, getHeight() / 2f + panY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
