/* Stand-in for the image-transformations library's blur, done on the pixels in plain Java. */
package jp.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.Transformation;

/**
 * Scales the bitmap down by {@code sampling}, then box-blurs it by {@code radius} pixels.
 */
public class a_2 implements Transformation {

    private final int radius;
    private final int sampling;

    public a_2(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap a(Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, turned, width, height);
        blurRows(turned, pixels, height, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel of in's rows with its radius neighbours (edges repeated) and writes the
     * result transposed into out, so two calls blur both ways and restore the orientation.
     */
    private void blurRows(int[] in, int[] out, int width, int height) {
        int count = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = 0, red = 0, green = 0, blue = 0;
                for (int k = -radius; k <= radius; k++) {
                    int color = in[y * width + Math.min(width - 1, Math.max(0, x + k))];
                    alpha += color >>> 24;
                    red += (color >> 16) & 0xff;
                    green += (color >> 8) & 0xff;
                    blue += color & 0xff;
                }
                out[x * height + y] = (alpha / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }
}
