/* Stand-in for the GalleryFinal photo-picker library: the picker screen. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the image files on external storage (hidden folders skipped), each shown through the
 * configured {@link ImageLoader}. A tap selects a photo (up to the request's maximum) or unselects
 * it; OK reports the selection, in tapped order, to the callback kept by {@link GalleryFinal}.
 */
public class PhotoPickerActivity extends Activity {
    private final List<String> paths = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Photos are found here by walking the folders of external storage, unlike GalleryFinal,
        // which reads the image list from the MediaStore.
        findPhotos(Environment.getExternalStorageDirectory());
        int size = getResources().getDisplayMetrics().widthPixels / 3;

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public String getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(PhotoPickerActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.setPadding(8, 8, 8, 8);
                }
                // A picked photo shows a blue frame around it.
                cell.setBackgroundColor(picked.contains(paths.get(position)) ? 0xFF2196F3 : 0);
                GalleryFinal.config.imageLoader.displayImage(PhotoPickerActivity.this, paths.get(position), cell, size, size);
                return cell;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        // The grid gets no scroll listener, so the configured PauseOnScrollListener has no effect
        // here, unlike GalleryFinal, which sets it on its photo grid.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!picked.remove(path) && picked.size() < GalleryFinal.max) {
                    picked.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picked.isEmpty()) {
                    GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, "Please select a photo");
                    return;
                }
                List<PhotoInfo> photos = new ArrayList<>();
                for (String path : picked) {
                    photos.add(new PhotoInfo(path));
                }
                GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, photos);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    /** Adds the .jpg/.jpeg/.png files under {@code folder} to paths, sorted by path per folder. */
    private void findPhotos(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return; // not readable
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    findPhotos(file);
                }
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png)")) {
                paths.add(file.getPath());
            }
        }
    }
}
