/* Stand-in for the GalleryFinal photo-picker library: how the picker shows a photo. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.ImageView;

/** Supplied by the app: shows the photo file at {@code path} in a picker cell of the given size. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
