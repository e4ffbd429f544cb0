/*
 * Lists the .jpeg and .jpg files of the PIPCollage folder on external storage, sorts them newest
 * first and shows them in a grid whose cells Picasso fills. The sorted array is built once in
 * onCreate and shared by the adapter and the click listener, so grid position k is always
 * files[k]. When the folder is missing or holds no such files, only the empty view is shown and
 * the grid gets no adapter. The home arrow finishes the screen.
 */
package daltatro.photocollege.souar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The JPEG images saved in the PIPCollage folder, newest first. A tap opens ShareActivitySingle
 * with that image.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Saved Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listFiles gives null when the folder is missing.
        final File[] files = new File(Environment.getExternalStorageDirectory(), "PIPCollage").listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Lower-casing first makes the check ignore case, so "IMG.JPG" and
                        // "a.Jpeg" pass, while other extensions such as .png are left out.
                        return name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".jpg");
                    }
                });
        if (files == null || files.length == 0) {
            findViewById(R.id.gallery_empty).setVisibility(View.VISIBLE);
            // Returning here leaves the grid without an adapter or a click listener.
            return;
        }
        // Newest first; equal times fall back to the name, later names first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b comes before a, so the larger time sorts first: for a at 100 and b at 200,
                // Long.compare(200, 100) is 1 and a goes after b.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });

        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(new ArrayAdapter<File>(this, R.layout.gallery_item, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; the cast needs the root of gallery_item to
                // be an ImageView.
                ImageView cell = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.gallery_item, parent, false));
                // getItem returns the File from the sorted array, so Picasso loads straight from
                // that file.
                Picasso.with(getContext()).load(getItem(position)).into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the same sorted array the adapter shows, so the path sent matches the
                // tapped cell.
                startActivity(new Intent(GalleryActivity.this, ShareActivitySingle.class)
                        .putExtra("ImagePath", files[position].getPath()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
