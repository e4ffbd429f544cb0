package daltatro.photocollege.souar.gallery;

import android.app.Activity;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows a photo file in a cell of the photo picker. */
public class BitmapLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity).load(new File(path)).into(imageView);
    }
}
