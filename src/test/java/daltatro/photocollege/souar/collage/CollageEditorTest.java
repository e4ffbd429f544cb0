/*
 * Robolectric tests that build each collage editor with a "Position" extra and a "Path" extra of
 * generated solid-colour JPEGs, wait for the processLout progress view to go GONE, and then check
 * what the capture area draws, the slot long-press menu, Save and the back dialog. Photo i always
 * carries COLOURS[i], so a slot's expected colour follows from its index. The helpers share the
 * saves folder made in setUp and the application's started-activity queue, which open clears so
 * that a later getNextStartedActivity sees only what the test itself triggered. Colours are
 * compared with a tolerance because the photos and saves go through JPEG.
 */
package daltatro.photocollege.souar.collage;

import static daltatro.photocollege.souar.ImageLoads.awaitImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.PhotoPickerActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;
import daltatro.photocollege.souar.edit.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The six collage editors as their grids open them: photos shown in their slots, the slot
 * long-press menu, Save from the toolbar and the back dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {
    /**
     * Six entries, one per slot of the largest editor; photo i is filled with COLOURS[i].
     */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF};
    /**
     * Parallel to PICKS: index i is slot i's image view, and PICKS[i] is the placeholder shown
     * while that slot is empty.
     */
    private static final int[] SLOTS = {R.id.img_main1, R.id.img_main2, R.id.img_main3,
            R.id.img_main4, R.id.img_main5, R.id.img_main6};
    private static final int[] PICKS = {R.id.img_main_select1, R.id.img_main_select2, R.id.img_main_select3,
            R.id.img_main_select4, R.id.img_main_select5, R.id.img_main_select6};
    /**
     * Both differ from every COLOURS entry by far more than assertColour's 16-per-channel
     * tolerance. For example, ORANGE's green byte 0x80 against red's 0x00 gives 128, so a replaced
     * photo can't pass for the original one.
     */
    private static final int GREY = 0xFF808080, ORANGE = 0xFFFF8000;

    private final Application app = RuntimeEnvironment.getApplication();
    private File saves;

    @Before
    public void setUp() {
        // assertSaved and clearSaves list this folder, so it has to exist before any test saves;
        // savesMakeAMissingFolder removes it on purpose.
        saves = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        saves.mkdirs();
    }

    @Test
    public void openShowsEachPhotoInItsSlotAndEndsProgress() {
        // editor, position, photos sent, slots it has
        Object[][] cases = {{OneCollageFrame.class, 7, 1, 1}, {TwoCollageFrame.class, 3, 2, 2},
                {ThreeCollageFrame.class, 0, 2, 3}, {FourCollageFrame.class, 5, 4, 4},
                {FiveCollageFrame.class, 1, 3, 5}, {SixCollageFrame.class, 6, 6, 6}};
        // Each row is editor, position, photos sent and slots it has. A row that sends fewer
        // photos than the editor has slots, such as three slots with two photos, also checks that
        // the unfilled slots start empty.
        for (Object[] c : cases) {
            String name = ((Class<?>) c[0]).getSimpleName() + " at " + c[1] + ": ";
            Activity a = open((Class<? extends Activity>) c[0], (Integer) c[1], (Integer) c[2]);
            assertEquals(name + "progress", View.GONE, a.findViewById(R.id.processLout).getVisibility());
            for (int i = 0; i < (Integer) c[3]; i++) {
                // Photos fill slots from index 0, so slot i holds a photo only when i is below the
                // number sent. With 3 slots and 2 photos, slot 2 is GONE and its placeholder is
                // VISIBLE.
                boolean used = i < (Integer) c[2];
                assertEquals(name + "slot " + i, used ? View.VISIBLE : View.GONE, a.findViewById(SLOTS[i]).getVisibility());
                assertEquals(name + "placeholder " + i, used ? View.GONE : View.VISIBLE, a.findViewById(PICKS[i]).getVisibility());
                if (used) {
                    // Reads the colour from the drawn capture area rather than from the view's own
                    // image, so it checks what a save would capture.
                    assertColour(name + "photo " + i, COLOURS[i], shown(a, SLOTS[i]));
                }
            }
        }
    }

    @Test
    public void slotMenuEditsChangesBlursRotatesAndDeletes() throws Exception {
        // Three photos at layout 3 with slot 1, and six photos at layout 5 with slot 4. Both
        // positions are non-zero, so the menu includes the blur entry.
        menuJobs(ThreeCollageFrame.class, 3, 3, 1);
        menuJobs(SixCollageFrame.class, 5, 6, 4);
    }

    /**
     * The steps run in a fixed order. The blur step expects ORANGE only because Change has already
     * replaced the photo, and Delete comes last because it hides the slot that the earlier
     * long-presses act on.
     */
    private void menuJobs(Class<? extends Activity> editor, int position, int photos, int slot) throws InterruptedException {
        Activity a = open(editor, position, photos);
        SubsamplingScaleImageView view = a.findViewById(SLOTS[slot]);
        ShadowActivity shadow = shadowOf(a);

        AlertDialog menu = longPress(view);
        assertEquals(Arrays.asList("Edit", "Change", "Set as blur background", "Delete", "Rotate"), items(menu));
        shadowOf(menu).clickOnItem(0);
        idle();
        // Edit starts FilterActivity for a result. Its "image" extra is a file holding the slot's
        // current photo, so decoding it has to give the slot's colour.
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertColour("slot's temp file", COLOURS[slot], centre(BitmapFactory.decodeFile(edit.intent.getStringExtra("image"))));
        String edited = photo("edited", GREY);
        // The reply carries a file URI string under "ImageUri", and the editor then shows that
        // file in the same slot.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(new File(edited)).toString()));
        idle();
        assertColour("edited photo", GREY, shown(a, SLOTS[slot]));

        // Entry 1 (Change) starts the picker through the application rather than for a result,
        // which is why choose reads the application's queue.
        pickWith(choose(view, 1), photo("picked", ORANGE));
        assertColour("changed photo", ORANGE, shown(a, SLOTS[slot]));

        choose(view, 2);
        ImageView blurView = a.findViewById(R.id.img_blur);
        // The blurred copy is set on img_blur later rather than during the tap, so the test waits
        // for the drawable to appear.
        awaitImage(blurView);
        Bitmap blur = ((BitmapDrawable) blurView.getDrawable()).getBitmap();
        assertEquals("blurred copy is scaled down", 40, blur.getWidth());
        assertColour("blurred copy", ORANGE, centre(blur));

        choose(view, 4);
        // Each Rotate adds 90 degrees to the slot's current orientation: one tap gives 90 and a
        // second gives 180.
        assertEquals(90, view.getOrientation());
        choose(view, 4);
        assertEquals(180, view.getOrientation());

        choose(view, 3);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(PICKS[slot]).getVisibility());
        // The placeholder of an emptied slot opens the picker again, so the slot can be refilled.
        a.findViewById(PICKS[slot]).performClick();
        idle();
        assertPicker(shadowOf(app).getNextStartedActivity());
    }

    /**
     * At layout 0 the blur entry is missing, so the later entries move up by one: Change is 1,
     * Delete is 2 and Rotate is 3.
     */
    @Test
    public void positionZeroMenuHasNoBlurEntry() {
        Activity a = open(ThreeCollageFrame.class, 0, 3);
        SubsamplingScaleImageView view = a.findViewById(R.id.img_main3);
        AlertDialog menu = longPress(view);
        assertEquals(Arrays.asList("Edit", "Change", "Delete", "Rotate"), items(menu));
        shadowOf(menu).clickOnItem(0);
        idle();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertColour("slot's temp file", COLOURS[2], centre(BitmapFactory.decodeFile(edit.getStringExtra("image"))));
        assertPicker(choose(view, 1));
        choose(view, 3);
        assertEquals(90, view.getOrientation());
        choose(view, 2);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_main_select3).getVisibility());
    }

    @Test
    public void saveMenuWritesTheCollageAndOpensShare() {
        for (Class<? extends Activity> editor : Arrays.asList(ThreeCollageFrame.class, SixCollageFrame.class)) {
            clearSaves();
            // The Three editor gets three photos and the Six editor gets six, so every slot of
            // each is filled in the saved image.
            Activity a = open(editor, 2, editor == ThreeCollageFrame.class ? 3 : 6);
            shadowOf(a).clickMenuItem(R.id.save);
            idle();
            File saved = assertSaved(a, editor == ThreeCollageFrame.class ? 3 : 6);
            assertShare(saved);
            // After a toolbar save, the editor finishes as well as starting the share screen.
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void backDialogSavesThenSharesOrNotNowOrExits() {
        for (Class<? extends Activity> editor : Arrays.asList(ThreeCollageFrame.class, SixCollageFrame.class)) {
            for (String choice : new String[]{"Share", "Not now", "Exit"}) {
                clearSaves();
                Activity a = open(editor, 4, 2);
                // Back only shows the dialog and doesn't finish the editor; each choice below gets
                // a fresh editor and an empty folder.
                a.onBackPressed();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertFalse(a.isFinishing());
                if (!choice.equals("Exit")) {
                    // Save writes the file but leaves the dialog and the editor open until the
                    // second choice is made.
                    click(dialog, "Save");
                    File saved = assertSaved(a, 2);
                    assertFalse(a.isFinishing());
                    click(dialog, choice);
                    if (choice.equals("Share")) {
                        assertShare(saved);
                    } else {
                        // "Not now" finishes without starting anything, while "Share" starts the
                        // share screen with the saved path.
                        assertNull(shadowOf(app).getNextStartedActivity());
                    }
                } else {
                    click(dialog, "Exit");
                    // Exit without Save leaves the folder empty.
                    assertEquals(0, saves.list().length);
                }
                assertTrue(editor.getSimpleName() + " " + choice, a.isFinishing());
            }
        }
    }

    @Test
    public void savesMakeAMissingFolder() {
        for (Class<? extends Activity> editor : Arrays.asList(ThreeCollageFrame.class, SixCollageFrame.class)) {
            clearSaves();
            // File.delete removes only an empty directory, which is why clearSaves runs first.
            // Both the toolbar save and the dialog save must then recreate the folder.
            saves.delete();
            Activity a = open(editor, 2, 2);
            shadowOf(a).clickMenuItem(R.id.save);
            idle();
            assertShare(assertSaved(a, 2));

            clearSaves();
            saves.delete();
            a = open(editor, 4, 2);
            a.onBackPressed();
            idle();
            click(ShadowDialog.getLatestDialog(), "Save");
            assertSaved(a, 2);
        }
    }

    @Test
    public void unreadablePhotosEndProgressAndChangeKeepsTheSlot() throws Exception {
        // A file with a .jpg name whose bytes are not an image.
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes());
        }
        for (Class<? extends Activity> editor : Arrays.asList(ThreeCollageFrame.class, SixCollageFrame.class)) {
            // The intent is built here instead of through open, because open writes only readable
            // photos.
            Intent intent = new Intent(app, editor).putExtra("Position", 3)
                    .putExtra("Path", new String[]{photo("photo0", COLOURS[0]), bad.getPath()});
            Activity a = Robolectric.buildActivity(editor, intent).setup().get();
            // Loading must end even when a photo can't be decoded, or the progress view would stay
            // up.
            waitFor(() -> a.findViewById(R.id.processLout).getVisibility() == View.GONE);
            assertEquals(editor.getSimpleName(), View.GONE, a.findViewById(R.id.processLout).getVisibility());

            // Picking the unreadable file as a replacement shows a toast and leaves the slot's
            // current photo in place.
            pickWith(choose(a.findViewById(SLOTS[0]), 1), bad.getPath());
            assertEquals("Could not open the photo", ShadowToast.getTextOfLatestToast());
            assertColour("kept photo", COLOURS[0], shown(a, SLOTS[0]));
        }
    }

    /**
     * OneCollageFrame takes a single String under "Path" while the other editors take a String[];
     * photo i gets COLOURS[i].
     */
    private <T extends Activity> T open(Class<T> editor, int position, int photos) {
        String[] paths = new String[photos];
        for (int i = 0; i < photos; i++) {
            paths[i] = photo("photo" + i, COLOURS[i]);
        }
        Intent intent = new Intent(app, editor).putExtra("Position", position);
        if (editor == OneCollageFrame.class) {
            intent.putExtra("Path", paths[0]);
        } else {
            intent.putExtra("Path", paths);
        }
        T a = Robolectric.buildActivity(editor, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.processLout).getVisibility() == View.GONE);
        // Clears anything started while opening, so the test's getNextStartedActivity calls see
        // only what the test triggered.
        shadowOf(app).clearNextStartedActivities();
        return a;
    }

    /** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
    private void waitFor(BooleanSupplier condition) {
        // After 20 s the loop stops without failing, and the caller's own assertion reports the
        // state it reached. The final idle runs work posted just as the condition became true.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 200×150 solid-colour JPEG at quality 100, overwriting any earlier file of the same
     * name, and returns its path.
     */
    private String photo(String name, int colour) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    private AlertDialog longPress(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN at (10, 10). Advancing the main looper's clock by a second then
        // passes the long-press timeout, so the view's long-press handler runs and shows its menu
        // dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Long-presses the slot, taps menu entry n; returns what was started (the picker, maybe). */
    private Intent choose(View view, int n) {
        // Returns null when the entry starts nothing through the application, such as Rotate or
        // Delete.
        shadowOf(longPress(view)).clickOnItem(n);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static ArrayList<String> items(AlertDialog menu) {
        ArrayList<String> list = new ArrayList<>();
        for (CharSequence item : shadowOf(menu).getItems()) {
            list.add(item.toString());
        }
        return list;
    }

    private static void assertPicker(Intent intent) {
        assertNotNull("picker opened", intent);
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Picks the photo at path in the picker opened with intent, and confirms. */
    private void pickWith(Intent intent, String path) {
        // The picker's content root holds the photo grid as child 0 and the confirm button as
        // child 1. The grid's items are path strings, and each position whose path matches is
        // clicked.
        assertPicker(intent);
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (path.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        root.getChildAt(1).performClick();
        idle();
    }

    private static void click(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that merely contains the label, ignoring case, so the
        // exact-equality check below picks the right button. The method fails when there is no
        // exact match.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The one JPEG in PIPCollage, whose slots hold the photos' colours as the screen shows them. */
    private File assertSaved(Activity a, int photos) {
        // Expects exactly one file, so callers clear the folder before each save.
        File[] files = saves.listFiles();
        assertEquals("saved files", 1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        View area = a.findViewById(R.id.rlout_full_img);
        // The saved image must have the capture area's width, so the slot centres from slotCentre
        // can be used as pixel positions in the saved bitmap.
        assertEquals(area.getWidth(), saved.getWidth());
        for (int i = 0; i < photos; i++) {
            int[] at = slotCentre(a, SLOTS[i]);
            assertColour("saved slot " + i, COLOURS[i], saved.getPixel(at[0], at[1]));
        }
        return files[0];
    }

    private void assertShare(File saved) {
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        // Both sides go through File, so the paths are compared in the same form.
        assertEquals(saved.getPath(), new File(share.getStringExtra("ImagePath")).getPath());
    }

    private void clearSaves() {
        // Relies on the folder existing; File.listFiles gives null for a missing directory.
        for (File file : saves.listFiles()) {
            file.delete();
        }
    }

    /** The colour shown at the slot's centre when the capture area is drawn. */
    private static int shown(Activity a, int slotId) {
        // Draws the whole capture area into a new bitmap of its size and samples that bitmap at
        // the slot's centre.
        View area = a.findViewById(R.id.rlout_full_img);
        Bitmap bitmap = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap));
        int[] at = slotCentre(a, slotId);
        return bitmap.getPixel(at[0], at[1]);
    }

    private static int[] slotCentre(Activity a, int slotId) {
        View slot = a.findViewById(slotId);
        int[] area = new int[2];
        int[] at = new int[2];
        a.findViewById(R.id.rlout_full_img).getLocationInWindow(area);
        slot.getLocationInWindow(at);
        // Converts the slot's window position into coordinates inside the capture area. For
        // example, with the area at (0, 100), a slot at (200, 300) that is 300×400 gives (200 +
        // 150, 300 − 100 + 200) = (350, 400).
        return new int[]{at[0] - area[0] + slot.getWidth() / 2, at[1] - area[1] + slot.getHeight() / 2};
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColour(String what, int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, and alpha is ignored. For
        // example, expected 0xFFFF0000 against actual 0xFFF40A05 differs by 11, 10 and 5, so it
        // passes, while a 17-step difference in any channel fails.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 16) {
                throw new AssertionError(what + ": expected #" + Integer.toHexString(expected)
                        + " but was #" + Integer.toHexString(actual));
            }
        }
    }
}
