package daltatro.photocollege.souar.gallery;

import android.app.Activity;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.a.a.t;

import java.io.File;

/** Shows a photo file in a cell of the photo picker. */
public class BitmapLoader implements ImageLoader {
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        t.a(activity).a(new File(path)).a(imageView);
    }
}
