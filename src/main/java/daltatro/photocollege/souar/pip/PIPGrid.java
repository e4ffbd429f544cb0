/*
 * Shows the ten picture-in-picture thumbnails over BlurResources.selectedBackground. A tap stores
 * its grid index in position, sets up GalleryFinal with the Picasso-backed BitmapLoader and the
 * built configs, then opens a one-photo pick. The result goes to pickCallback, which reads
 * position at that moment and starts PIPFrame with it and the photo path, so the tap must come
 * before the callback; a failure only shows the library's message.
 */
package daltatro.photocollege.souar.pip;

import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.edit.EffectGridAdapter;
import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.res.BlurResources;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Grid of the ten picture-in-picture layouts. Tapping one opens a pick of one photo, which opens
 * PIPFrame with that layout ("position") and the photo ("Path").
 */
public class PIPGrid extends AppCompatActivity {

    /** Grid position k shows thumbnail k and opens PIPFrame's layout k. */
    public Integer[] thumbnails = {
            R.drawable.pip_thumb_1, R.drawable.pip_thumb_2, R.drawable.pip_thumb_3,
            R.drawable.pip_thumb_4, R.drawable.pip_thumb_5, R.drawable.pip_thumb_6,
            R.drawable.pip_thumb_7, R.drawable.pip_thumb_8, R.drawable.pip_thumb_9,
            R.drawable.pip_thumb_10
    };

    /** The layout tapped last, read when the pick comes back. */
    int position;

    /**
     * Kept in a field and given to each pick. It reads position when the result arrives, so the
     * last tap decides the layout.
     */
    private GalleryFinal.OnHanlderResultCallback pickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> photos) {
            Intent intent = new Intent(getApplicationContext(), PIPFrame.class);
            intent.putExtra("position", position);
            // Only the first entry of the returned list is read.
            intent.putExtra("Path", photos.get(0).getPhotoPath());
            startActivity(intent);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is added, so this and the flags
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_grid);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((ImageView) findViewById(R.id.BackgroundBlurLayer)).setImageResource(BlurResources.selectedBackground);

        // The picker's theme and function flags as it takes them; a one-photo pick needs none set.
        final ThemeConfig themeConfig = new ThemeConfig.Builder().build();
        final FunctionConfig functionConfig = new FunctionConfig.Builder().build();

        GridView gridView = (GridView) findViewById(R.id.art_grid_view);
        gridView.setAdapter(new EffectGridAdapter(getApplicationContext(), thumbnails));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                position = pos;
                // GalleryFinal is set up again on each tap, always before openGallerySingle, which
                // needs the config.
                GalleryFinal.init(new CoreConfig.Builder(getApplicationContext(), new BitmapLoader(), themeConfig)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build());
                // 1000 comes back as requestCode to the callback, which does not read it.
                GalleryFinal.openGallerySingle(1000, functionConfig, pickCallback);
            }
        });
    }

    /** The home arrow closes the grid. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the item still goes on to super, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
