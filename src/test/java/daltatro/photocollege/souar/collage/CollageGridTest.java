/*
 * Robolectric tests for the six layout grids. Each test builds a grid, taps layout LAYOUT in its
 * art_grid_view, builds PhotoPickerActivity from the intent the grid started, taps photos and
 * presses confirm, then reads the frame intent the grid started. The photos are written to
 * external storage before each test and the picker lists them by path, which lets tap find them by
 * path. The second test also checks the picker's listing, its empty-confirm toast and its limit on
 * how many photos are taken.
 */
package daltatro.photocollege.souar.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.PhotoPickerActivity;
import daltatro.photocollege.souar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The six collage grids: a layout tap opens the photo picker, the photos tapped there open the
 * grid's frame with the layout index and the paths in tapped order; plus the picker rules the
 * grids rest on (hidden folders, the maximum, nothing picked).
 */
@RunWith(RobolectricTestRunner.class)
public class CollageGridTest {
    /**
     * Index of the layout cell tapped in every grid; the frame must receive it back as the
     * "Position" extra.
     */
    private static final int LAYOUT = 3;
    /**
     * Out of listing order, so a frame that got the photos in listing order would fail. Grid n
     * takes the first n entries, so for n = 3 the expected paths are p4, p1 and p5.
     */
    private static final int[] TAP_ORDER = {4, 1, 5, 0, 3, 2};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled before each test: entry i is the path of p<i>.jpg.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void writePhotos() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};
        for (int i = 0; i < colours.length; i++) {
            photos.add(writeJpeg(new File(root, "p" + i + ".jpg"), colours[i]));
        }
    }

    @Test
    public void eachGridOpensItsFrameWithTheLayoutAndThePhotosInTappedOrder() {
        List<Class<? extends Activity>> grids = List.of(OneCollageGrid.class, TwoCollageGrid.class,
                ThreeCollageGrid.class, FourCollageGrid.class, FiveCollageGrid.class, SixCollageGrid.class);
        List<Class<? extends Activity>> frames = List.of(OneCollageFrame.class, TwoCollageFrame.class,
                ThreeCollageFrame.class, FourCollageFrame.class, FiveCollageFrame.class, SixCollageFrame.class);
        // n is both the grid's number and how many photos it asks for, so grids.get(n - 1) pairs
        // with frames.get(n - 1).
        for (int n = 1; n <= 6; n++) {
            String grid = grids.get(n - 1).getSimpleName();
            Activity activity = startGrid(grids.get(n - 1));
            PhotoPickerActivity picker = openPicker(activity);
            String[] expected = new String[n];
            for (int t = 0; t < n; t++) {
                expected[t] = photos.get(TAP_ORDER[t]);
                tap(picker, expected[t]);
            }
            pressOk(picker);

            Intent frame = shadowOf(app).getNextStartedActivity();
            assertNotNull(grid + " opened no frame", frame);
            assertEquals(grid, frames.get(n - 1).getName(), frame.getComponent().getClassName());
            assertEquals(grid, LAYOUT, frame.getIntExtra("Position", -1));
            // The one-photo frame gets a single String under "Path", and the others get a
            // String[].
            if (n == 1) {
                assertEquals(grid, expected[0], frame.getStringExtra("Path"));
            } else {
                assertArrayEquals(grid, expected, frame.getStringArrayExtra("Path"));
            }

            // Starting the frame leaves the grid open; only the home arrow finishes it.
            assertFalse(activity.isFinishing());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(grid + " not closed by the home arrow", activity.isFinishing());
        }
    }

    @Test
    public void pickerSkipsHiddenFoldersStopsAtTheMaximumAndReportsAnEmptyPick() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Written into a folder whose name starts with a dot; the assertion below expects the
        // picker not to list it.
        String hidden = writeJpeg(new File(root, ".thumbs/h.jpg"), 0xFF000000);
        String nested = writeJpeg(new File(root, "DCIM/Camera/c.jpg"), 0xFFFFFFFF);

        Activity grid = startGrid(ThreeCollageGrid.class);
        PhotoPickerActivity picker = openPicker(grid);
        List<String> listed = listed(picker);
        // listed is read before any tap, so the listing includes every photo written in
        // writePhotos as well as the nested one.
        assertTrue(listed.containsAll(photos));
        assertTrue("photo in a sub-folder not listed", listed.contains(nested));
        assertFalse("photo in a hidden folder listed", listed.contains(hidden));

        // Confirming with nothing picked: the grid's error toast, no frame.
        pressOk(picker);
        // An empty confirm produces exactly one toast with non-empty text and starts no frame.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Four taps on a three-photo pick: only the first three are taken.
        String[] taps = {nested, photos.get(5), photos.get(0), photos.get(2)};
        // The fourth tap is past the grid's three-photo limit and is not taken.
        for (String path : taps) {
            tap(picker, path);
        }
        pressOk(picker);
        Intent frame = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreeCollageFrame.class.getName(), frame.getComponent().getClassName());
        assertArrayEquals(new String[] {nested, photos.get(5), photos.get(0)},
                frame.getStringArrayExtra("Path"));
    }

    private Activity startGrid(Class<? extends Activity> grid) {
        return Robolectric.buildActivity(grid, new Intent(app, grid)).setup().get();
    }

    /** Taps layout LAYOUT in the grid and starts the picker with the Intent it sent. */
    private PhotoPickerActivity openPicker(Activity grid) {
        // Idling first lets the grid lay out its cells, so getChildAt(LAYOUT) has a view to pass.
        // performItemClick returns true only when an item-click listener ran, which the assertion
        // checks.
        GridView layouts = grid.findViewById(R.id.art_grid_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layouts.performItemClick(layouts.getChildAt(LAYOUT), LAYOUT,
                layouts.getAdapter().getItemId(LAYOUT)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * The picker's content root is a LinearLayout whose child 0 is the photo grid and child 1 the
     * confirm button.
     */
    private static LinearLayout pickerRoot(Activity picker) {
        return (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static GridView photoGrid(Activity picker) {
        return (GridView) pickerRoot(picker).getChildAt(0);
    }

    /**
     * Adapter items are path strings, returned in listing order.
     */
    private static List<String> listed(Activity picker) {
        GridView grid = photoGrid(picker);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add((String) grid.getAdapter().getItem(i));
        }
        return paths;
    }

    private static void tap(Activity picker, String path) {
        // Looks the path up in the current listing, because adapter positions don't follow
        // TAP_ORDER.
        int position = listed(picker).indexOf(path);
        assertTrue(path + " not listed", position >= 0);
        photoGrid(picker).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressOk(Activity picker) {
        pickerRoot(picker).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates parent folders so that nested and hidden-folder paths can be written, then stores a
     * 200×150 solid-colour JPEG at quality 90.
     */
    private static String writeJpeg(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
