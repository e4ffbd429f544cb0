package daltatro.photocollege.souar.edit;

import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Colour effects on the photo at the "image" extra. A tap on effect thumbnail n draws the
 * original photo through effect n's colour matrix. Save writes the shown result as a JPEG next to
 * the input and returns RESULT_OK with its file:// URI as "ImageUri"; opened from the home tab
 * ("module" 1) it writes into PIPCollage instead and opens ShareActivitySingle.
 */
public class FilterActivity extends AppCompatActivity {

    private static final Integer[] thumbnails = {R.drawable.effect_1, R.drawable.effect_2,
            R.drawable.effect_3, R.drawable.effect_4, R.drawable.effect_5, R.drawable.effect_6};

    /**
     * 4x5 colour matrices, one per thumbnail: original, greyscale, sepia, invert, brighter, high
     * contrast.
     */
    private static final float[][] effects = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0},
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}};

    private String imagePath;
    private Bitmap original;
    private Bitmap result;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Effects");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagePath = getIntent().getStringExtra("image");
        original = ShareActivitySingle.decodeSampled(imagePath, 1024);
        result = original;
        imageView = (ImageView) findViewById(R.id.filter_image);
        imageView.setImageBitmap(result);

        GridView grid = (GridView) findViewById(R.id.filter_grid);
        grid.setAdapter(new EffectGridAdapter(this, thumbnails));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyEffect(position);
            }
        });
    }

    /**
     * Draws the original photo through effect n's colour matrix into a new bitmap and shows it.
     */
    private void applyEffect(int n) {
        result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(effects[n]));
        new Canvas(result).drawBitmap(original, 0, 0, paint);
        imageView.setImageBitmap(result);
    }

    /**
     * Writes the shown result as a JPEG and hands it on as the class comment says. The PIPCollage
     * folder is made by MainActivity; a failed write shows a toast and keeps the screen open.
     */
    private void save() {
        boolean fromHome = getIntent().getIntExtra("module", 0) == 1;
        File file = fromHome
                ? new File(Environment.getExternalStorageDirectory() + "/PIPCollage/"
                        + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpeg")
                : new File(new File(imagePath).getParentFile(), "filter_" + System.currentTimeMillis() + ".jpeg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fromHome) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            startActivity(new Intent(this, ShareActivitySingle.class).putExtra("ImagePath", file.getPath()));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(file).toString()));
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.filter_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
