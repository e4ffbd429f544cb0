/*
 * Runs the picture-in-picture screens end to end under Robolectric. Each test starts PIPFrame,
 * either directly or through PIPGrid, and waits in frame(Intent) until the gears view hides. It
 * then acts through the long-press menu, the photo picker, a menu item or the back dialog. Results
 * are checked by drawing the frame into a bitmap with shot and sampling pixels with assertColour.
 * After each action the helpers run the main looper's queued work, so posted results land before
 * any assertion.
 */
package daltatro.photocollege.souar.pip;

import static daltatro.photocollege.souar.ImageLoads.awaitImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoPickerActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jess.ui.TwoWayGridView;
import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;
import daltatro.photocollege.souar.TextFormatActivity;
import daltatro.photocollege.souar.edit.FilterActivity;
import daltatro.photocollege.souar.sticker.StickerView;
import daltatro.photocollege.souar.sticker.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Picture in picture: PIPGrid picks a layout and a photo for PIPFrame, which shows the photo over
 * its blurred copy; the long-press menu, the sticker and text panels, Save and the Back dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PIPTest {
    /**
     * Opaque ARGB colours; assertColour compares only their red, green and blue bytes, so alpha
     * never matters.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The save tests expect PIPFrame to write collages here and count its files.
     */
    private final File saves = new File(root, "PIPCollage");
    private String photo;

    @Before
    public void setUp() throws Exception {
        // File.listFiles returns null for a missing folder, so making it here lets the exit test
        // count zero files.
        saves.mkdirs();
        // A 200x150 photo, red on its left half and blue on its right.
        photo = jpeg("rb.jpg", RED, BLUE);
    }

    @Test
    public void gridPicksLayoutAndPhotoAndFrameShowsItOverItsBlur() throws Exception {
        PIPGrid grid = Robolectric.buildActivity(PIPGrid.class).setup().get();
        GridView layouts = grid.findViewById(R.id.art_grid_view);
        // Lets the grid build its cells so that getChildAt(4) exists for the click.
        idle();
        assertEquals(10, layouts.getCount());
        // Choosing layout 4 opens the photo picker, which pick consumes from the started
        // activities.
        layouts.performItemClick(layouts.getChildAt(4), 4, 0);
        pick(photo);
        // The picker's start was already taken by pick, so the next started activity is PIPFrame.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PIPFrame.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("position", -1));
        assertEquals(photo, intent.getStringExtra("Path"));

        PIPFrame frame = frame(intent);
        assertEquals(View.GONE, frame.findViewById(R.id.processLout).getVisibility());
        Bitmap shot = shot(frame);
        // Layout 4: a 200 px square at the bottom right (104,144)-(304,344) of the 320x360 area.
        // The photo there is sharp (its red left half ends at x 204); around it lies the blur
        // layer, a copy scaled down by 5 before it is blurred.
        assertColour(RED, shot, 150, 150);
        // The sample x 250 lies past 204 in the square's blue half, and y 340 is just inside its
        // bottom edge of 344.
        assertColour(BLUE, shot, 250, 340);
        // Outside the square, the blur layer's top-left corner carries the photo's red half.
        assertColour(RED, shot, 4, 4);
        ImageView blur = frame.findViewById(R.id.img_blur);
        // A photo 200 pixels wide divided by 5 gives the 40-pixel blur bitmap.
        assertEquals(40, ((BitmapDrawable) blur.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void longPressMenuEditsChangesBlursAndRotates() throws Exception {
        // Menu items by index: 0 edit, 1 change photo, 2 blur, 3 rotate.
        PIPFrame frame = frame(4);
        menu(frame, 0);
        Intent edit = shadowOf(frame).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is handed a path to a file that exists.
        assertTrue(new File(edit.getStringExtra("image")).isFile());
        String filtered = jpeg("f.jpg", GREEN, GREEN);
        // Delivers the editor's answer to the frame as a file Uri string under ImageUri.
        shadowOf(frame).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(new File(filtered)).toString()));
        idle();
        // The point (150,244) lies in the square at its left side and mid-height, so it now shows
        // the all-green result.
        assertColour(GREEN, shot(frame), 150, 244);

        menu(frame, 1);
        pick(jpeg("y.jpg", YELLOW, YELLOW));
        assertColour(YELLOW, shot(frame), 150, 244);

        // A cleared blur layer comes back as a blur of the current photo.
        ((ImageView) frame.findViewById(R.id.img_blur)).setImageDrawable(null);
        menu(frame, 2);
        // Yellow in the corner shows the blur was rebuilt from the current yellow photo, not the
        // red one.
        assertColour(YELLOW, shot(frame), 4, 4);

        menu(frame, 3);
        // Rotate turns the main image view a quarter turn.
        assertEquals(90, ((SubsamplingScaleImageView) frame.findViewById(R.id.img_main)).getOrientation());
    }

    @Test
    public void stickerPanelAndTextCardAddStickers() throws Exception {
        PIPFrame frame = frame(0);
        ViewGroup stickers = frame.findViewById(R.id.StickerLayout);
        TwoWayGridView categories = frame.findViewById(R.id.gridviewForBOSTCatagory);
        TwoWayGridView items = frame.findViewById(R.id.gridviewForBOSTItem);
        frame.findViewById(R.id.card_view_unselect1).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Each pass taps a category, then its first two items, then back; two passes give four
        // stickers.
        for (int category = 0; category < 2; category++) {
            tapCell(categories, category);
            tapCell(items, 0);
            tapCell(items, 1);
            frame.findViewById(R.id.back).performClick();
        }
        assertEquals(4, stickers.getChildCount());
        // The last child added is a StickerView.
        assertTrue(stickers.getChildAt(3) instanceof StickerView);

        frame.findViewById(R.id.card_view_unselect2).performClick();
        // Advances the looper a second before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent text = shadowOf(frame).getNextStartedActivityForResult().intent;
        assertEquals(TextFormatActivity.class.getName(), text.getComponent().getClassName());
        shadowOf(frame).receiveResult(text, Activity.RESULT_OK,
                new Intent().putExtra("Text", "Hello").putExtra("Color", RED).putExtra("Font", "serif"));
        ViewGroup texts = frame.findViewById(R.id.TextLayout);
        assertEquals(1, texts.getChildCount());
        // The text lives in the TextStickerView's first child.
        TextView content = (TextView) ((TextStickerView) texts.getChildAt(0)).getChildAt(0);
        assertEquals("Hello", content.getText().toString());
        assertEquals(RED, content.getCurrentTextColor());
    }

    @Test
    public void saveWritesTheCollageAndOpensShare() throws Exception {
        PIPFrame frame = frame(4);
        // Triggers the options item with id save, as a tap on the toolbar would.
        shadowOf(frame).clickMenuItem(R.id.save);
        File[] saved = saves.listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // Height 360 matches the 320x360 area drawn on screen.
        assertEquals(360, jpeg.getHeight());
        // The same blue sample as on screen, so the saved file holds the drawn collage.
        assertColour(BLUE, jpeg, 250, 340);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("ImagePath"));
        assertTrue(frame.isFinishing());
    }

    @Test
    public void backOffersSaveThenShareOrNotNowOrExit() throws Exception {
        PIPFrame frame = frame(4);
        back(frame, "Exit");
        assertTrue(frame.isFinishing());
        // Exit writes nothing.
        assertEquals(0, saves.listFiles().length);

        frame = frame(4);
        back(frame, "Save");
        // Save from the back dialog leads to a second dialog offering Share or Not now.
        click(ShadowDialog.getLatestDialog(), "Share");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saves.listFiles()[0].getPath(), share.getStringExtra("ImagePath"));
        assertTrue(frame.isFinishing());

        frame = frame(4);
        back(frame, "Save");
        click(ShadowDialog.getLatestDialog(), "Not now");
        assertTrue(frame.isFinishing());
        // Not now finishes the frame without starting anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savesMakeAMissingFolder() throws Exception {
        // File.delete removes only an empty folder, which this one is while nothing has been
        // saved.
        saves.delete();
        PIPFrame frame = frame(4);
        shadowOf(frame).clickMenuItem(R.id.save);
        assertEquals(1, saves.listFiles().length);

        // The saved file goes first so that the folder can be deleted again.
        saves.listFiles()[0].delete();
        saves.delete();
        // The back dialog's Save path must also recreate the folder.
        back(frame(4), "Save");
        assertEquals(1, saves.listFiles().length);
    }

    @Test
    public void unreadablePhotoEndsProgressAndChangeKeepsThePhoto() throws Exception {
        File bad = new File(root, "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Bytes that BitmapFactory cannot decode as an image.
            out.write("not an image".getBytes());
        }
        PIPFrame frame = frame(new Intent(app, PIPFrame.class).putExtra("position", 4).putExtra("Path", bad.getPath()));
        // The gears must hide even when loading fails, or the wait loop would run its full five
        // seconds.
        assertEquals(View.GONE, frame.findViewById(R.id.processLout).getVisibility());

        frame = frame(4);
        menu(frame, 1);
        pick(bad.getPath());
        assertEquals("Could not open the photo", ShadowToast.getTextOfLatestToast());
        // (150,150) is still red, so the failed change kept the original photo.
        assertColour(RED, shot(frame), 150, 150);
    }

    private void back(PIPFrame frame, String button) {
        frame.onBackPressed();
        // Runs the back handling so that its dialog exists before it is searched.
        idle();
        click(ShadowDialog.getLatestDialog(), button);
    }

    /** Clicks the button labelled label in the dialog (the back key's SweetAlertDialog). */
    private void click(Dialog dialog, String label) {
        // The label is the failure message, so a missing button is named.
        assertTrue(label, clickIn(dialog.getWindow().getDecorView(), label));
        idle();
    }

    /**
     * Searches the view tree depth first and clicks the first TextView whose text equals label,
     * returning performClick's result; contentEquals lets styled text match.
     */
    private static boolean clickIn(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof test in the condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickIn(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    private void tapCell(TwoWayGridView grid, int n) {
        // Takes cell n as the nth child of the grid's first child.
        grid.performItemClick(((ViewGroup) grid.getChildAt(0)).getChildAt(n), n, 0);
        idle();
    }

    /** Long-presses the photo and taps menu item n. */
    private void menu(PIPFrame frame, int n) {
        View main = frame.findViewById(R.id.img_main);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent; the second of looper time below lets the long-press timeout
        // fire and show the menu.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        idle();
    }

    /** In the picker the caller opened, picks the photo at path and confirms. */
    private void pick(String path) {
        // The picker is started from the configured Context, not the frame, so it appears among
        // the application's started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Inside the picker's content root, child 0 is the photo grid and child 1 is the confirm
        // button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView photos = (GridView) root.getChildAt(0);
        for (int i = 0; i < photos.getCount(); i++) {
            // Grid items are path strings, matched with equals.
            if (path.equals(photos.getItemAtPosition(i))) {
                photos.performItemClick(null, i, i);
            }
        }
        root.getChildAt(1).performClick();
        idle();
    }

    private PIPFrame frame(int position) throws Exception {
        return frame(new Intent(app, PIPFrame.class).putExtra("position", position).putExtra("Path", photo));
    }

    /** Starts PIPFrame and waits until its copy task has loaded the photo (the gears hide). */
    private PIPFrame frame(Intent intent) throws Exception {
        PIPFrame frame = Robolectric.buildActivity(PIPFrame.class, intent).setup().get();
        View gears = frame.findViewById(R.id.processLout);
        // Polls up to 250 times at 20 ms, about five seconds. Sleeping lets the background copy
        // task run, and idling handles what it posts. The frame is returned either way, and
        // callers assert GONE where it matters.
        for (int i = 0; i < 250 && gears.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle();
        }
        return frame;
    }

    private static Bitmap shot(PIPFrame frame) throws InterruptedException {
        awaitImage(frame.findViewById(R.id.img_blur));
        View full = frame.findViewById(R.id.rlout_full_img);
        // The bitmap matches rlout_full_img, so sample coordinates are relative to that view.
        Bitmap bitmap = Bitmap.createBitmap(full.getWidth(), full.getHeight(), Bitmap.Config.ARGB_8888);
        full.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColour(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Shifts 0, 8 and 16 pick blue, green and red. Each must lie within 39 of the expected
        // value to allow for JPEG and blur error. For example, actual 0xFFF20A05 passes against
        // RED: the differences are 5, 10 and 13.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " at " + x + "," + y,
                    Math.abs((actual >> shift & 255) - (expected >> shift & 255)) < 40);
        }
    }

    private static void idle() {
        // Runs the tasks already due without advancing the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 200x150 JPEG on external storage, its left half one colour and its right half another. */
    private String jpeg(String name, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to x 100 to 200, the right half.
        canvas.clipRect(100, 0, 200, 150);
        canvas.drawColor(right);
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }
}
