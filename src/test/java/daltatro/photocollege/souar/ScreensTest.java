/*
 * Starts the filter, text-format, share and gallery activities directly with the extras their
 * callers send, acts on their views, and checks the result Intent, the next started Intent or the
 * files written. The tests share the external-storage root and its PIPCollage folder: those that
 * need the folder create it themselves, and the save test expects it to be absent at first. The
 * helpers write solid-colour 200×150 JPEGs and read back their centre pixel, compared per channel
 * within a tolerance because JPEG coding shifts colours slightly.
 */
package daltatro.photocollege.souar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import daltatro.photocollege.souar.edit.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The effects, text, share and gallery screens, each started with the Intent its caller sends
 * and read the way the caller reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final File external = Environment.getExternalStorageDirectory();
    private final File folder = new File(external, "PIPCollage");

    @Test
    public void filterAppliesTappedEffectToTheOriginalAndReturnsItsUri() throws Exception {
        String red = jpeg(new File(external, "red.jpeg"), Color.RED);
        // Invert then greyscale: the result is greyscale of the original, not of the inverted one.
        Activity activity = filter(red, 0, 3, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String uri = shadowOf(activity).getResultIntent().getStringExtra("ImageUri");
        assertTrue(uri, uri.startsWith("file://"));
        assertColor(Color.rgb(76, 76, 76), pixel(Uri.parse(uri).getPath()));

        // With only effect 3, red (255, 0, 0) inverted channel by channel gives (0, 255, 255),
        // which is cyan.
        activity = filter(red, 0, 3);
        assertColor(Color.CYAN, pixel(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("ImageUri")).getPath()));
    }

    @Test
    public void filterFromHomeSavesIntoPIPCollageAndOpensShare() throws Exception {
        // Module 1 is the value that the home screen's photo edit sends; only effect 1 is tapped.
        Activity activity = filter(jpeg(new File(external, "red.jpeg"), Color.RED), 1, 1);
        // No PIPCollage folder: the write fails, a toast tells so and the screen stays.
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the folder exists, a second save on the same screen succeeds.
        folder.mkdirs();
        shadowOf(activity).clickMenuItem(R.id.filter_save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        // The image is saved straight into PIPCollage, with the effect applied.
        assertEquals(folder, saved.getParentFile());
        assertColor(Color.rgb(76, 76, 76), pixel(saved.getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textFormatReturnsTextColourAndFontOnlyForNonEmptyText() {
        Activity activity = Robolectric.buildActivity(TextFormatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextFormatActivity.class)).setup().get();
        View root = activity.getWindow().getDecorView();
        ArrayList<View> done = new ArrayList<>();
        root.findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        // The first view with the text Done is taken as the button. With the input still empty,
        // the screen neither finishes nor sets a result.
        done.get(0).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        ((EditText) activity.findViewById(R.id.text_input)).setText("Hello");
        ((LinearLayout) activity.findViewById(R.id.color_row)).getChildAt(2).performClick();
        // Font options are found by the family name in their tag.
        root.findViewWithTag("serif").performClick();
        done.get(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("Text"));
        // The colour row's third child, index 2, must yield red.
        assertEquals(Color.RED, result.getIntExtra("Color", 0));
        // The Font extra is a family name; creating a typeface from it and comparing with
        // Typeface.SERIF checks that it names the serif family.
        assertEquals(Typeface.SERIF, Typeface.create(result.getStringExtra("Font"), Typeface.NORMAL));
    }

    @Test
    public void shareSendsTheImageAsJpegThroughAChooser() throws Exception {
        folder.mkdirs();
        File file = new File(jpeg(new File(folder, "saved.jpeg"), Color.BLUE));
        Activity activity = share(file.getPath());
        // The preview keeps the 200-pixel width of the JPEG that was written.
        assertEquals(200, ((ImageView) activity.findViewById(R.id.share_image)).getDrawable().getIntrinsicWidth());
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra must be the file URI of the path passed in ImagePath.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void galleryListsSavedImagesNewestFirstAndOpensTheTappedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // With no saved images, the empty notice shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_empty).getVisibility());

        folder.mkdirs();
        // Modified times in milliseconds make b newest, then c, then a, so the expected
        // newest-first order, b, c, a, differs from name order.
        long[] times = {1_000_000_000_000L, 1_000_000_300_000L, 1_000_000_200_000L};
        File[] files = {new File(folder, "a.jpeg"), new File(folder, "b.jpeg"), new File(folder, "c.jpg")};
        for (int n = 0; n < files.length; n++) {
            jpeg(files[n], Color.GREEN);
            files[n].setLastModified(times[n]);
        }
        // A non-image file the list must leave out, while both .jpeg and .jpg files count.
        new File(folder, "notes.txt").createNewFile();
        // The activity is built again so it reads the folder after the files exist.
        activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_empty).getVisibility());
        GridView grid = activity.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getAdapter().getCount());
        File[] expected = {files[1], files[2], files[0]};
        for (int n = 0; n < 3; n++) {
            assertEquals(expected[n], grid.getAdapter().getItem(n));
        }
        // Position 1 is c.jpg in newest-first order, so its path is what the share screen must
        // receive.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), next.getComponent().getClassName());
        assertEquals(files[2].getPath(), next.getStringExtra("ImagePath"));
    }

    /** Starts FilterActivity as a caller does, taps the given effects in its grid and saves. */
    private Activity filter(String image, int module, int... effects) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("image", image);
        // Module 0 leaves the extra out, as for a caller that sends no module.
        if (module != 0) {
            intent.putExtra("module", module);
        }
        Activity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.filter_grid);
        // Idling lets the grid lay out its cells; before that, getChildAt would return null.
        shadowOf(Looper.getMainLooper()).idle();
        for (int effect : effects) {
            // The child index doubles as the position, which holds while the grid sits at its top.
            grid.performItemClick(grid.getChildAt(effect), effect, 0);
        }
        // Saving after the taps produces the result, with the effects in the order they were
        // tapped.
        shadowOf(activity).clickMenuItem(R.id.filter_save);
        return activity;
    }

    private Activity share(String path) {
        return Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivitySingle.class)
                        .putExtra("ImagePath", path)).setup().get();
    }

    private static String jpeg(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    private static int pixel(String path) {
        // (100, 75) is the centre of the 200×150 images that jpeg writes.
        return BitmapFactory.decodeFile(path).getPixel(100, 75);
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each colour channel may differ by up to 7; alpha is not compared.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
