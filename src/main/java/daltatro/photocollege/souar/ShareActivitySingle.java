package daltatro.photocollege.souar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved image at the "ImagePath" extra and shares it as a JPEG through a chooser.
 */
public class ShareActivitySingle extends AppCompatActivity {

    /**
     * Decodes the image file at path, halving the sample size until neither side is larger than
     * maxSize. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Integer division; for a 4000x3000 file and maxSize 1024: 4000 > 1024 so 2, 2000 > 1024
        // so 4, 1000 ≤ 1024 stops, giving about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels with the sample size found.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Share");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply ImagePath; a missing extra gives new File a null path, which
        // throws.
        final File file = new File(getIntent().getStringExtra("ImagePath"));
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(decodeSampled(file.getPath(), 1024));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(send, "Share Image"));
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
