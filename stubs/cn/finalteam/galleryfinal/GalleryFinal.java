/* Stand-in for the GalleryFinal photo-picker library: its entry point. */
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Keeps the picker's configuration and opens {@link PhotoPickerActivity}, which reads the request
 * kept here and reports to its callback.
 */
public class GalleryFinal {
    static CoreConfig config;
    static int requestCode;
    static int max;
    static OnHanlderResultCallback callback;

    /** Receives the outcome of a pick. */
    public interface OnHanlderResultCallback {
        /** The photos picked, in the order they were tapped. */
        void onHanlderSuccess(int requestCode, List<PhotoInfo> photos);

        /** The pick failed, e.g. it was confirmed with nothing picked. */
        void onHanlderFailure(int requestCode, String message);
    }

    public static void init(CoreConfig coreConfig) {
        config = coreConfig;
    }

    /** Opens a pick of one photo. */
    public static void openGallerySingle(int code, OnHanlderResultCallback cb) {
        openGalleryMuti(code, 1, cb);
    }

    /** Opens a pick of one photo; the function flags are not used. */
    public static void openGallerySingle(int code, FunctionConfig functionConfig, OnHanlderResultCallback cb) {
        openGalleryMuti(code, 1, cb);
    }

    /** Opens a pick of up to {@code maxPhotos} photos. */
    public static void openGalleryMuti(int code, int maxPhotos, OnHanlderResultCallback cb) {
        requestCode = code;
        max = maxPhotos;
        callback = cb;
        // The configured Context is usually the application, which needs a new task to start from.
        config.context.startActivity(new Intent(config.context, PhotoPickerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
