/*
 * Robolectric tests for the collage editors' tool panels. Each test opens an editor at layout 1
 * with one red photo and clicks a tool card: card 1 is the blur layer, 2 the overlay, 3 stickers
 * and 4 text. The panels share one category grid (gridviewForBOSTCatagory) and one item grid
 * (gridviewForBOSTItem). Cells are tapped through their own views, and the result is checked by
 * comparing bitmaps with the expected drawable, or for text by the sticker's TextView.
 */
package daltatro.photocollege.souar.collage;

import static daltatro.photocollege.souar.ImageLoads.awaitImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoPickerActivity;
import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.TextFormatActivity;
import daltatro.photocollege.souar.sticker.StickerView;
import daltatro.photocollege.souar.sticker.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The collage editors' panels (blur layer, overlay, stickers) and text card, driven through the
 * tool cards and the panels' grids as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CollagePanelTest {

    @Test
    public void blurLayerPanelSetsPickedPhotoColourOrImage() throws Exception {
        Activity editor = open(ThreeCollageFrame.class);
        ImageView blur = editor.findViewById(R.id.img_blur);
        click(editor, R.id.card_view_unselect1);

        // Category 0 starts the picker; picking item 0 and confirming puts that photo on img_blur
        // once it has loaded.
        tap(editor, R.id.gridviewForBOSTCatagory, 0);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        awaitImage(blur);
        // (100, 75) is the centre of a 200×150 photo. The test expects a red pixel there: red
        // above 240 and green plus blue below 20, allowing for JPEG loss.
        int pixel = ((BitmapDrawable) blur.getDrawable()).getBitmap().getPixel(100, 75);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) + Color.blue(pixel) < 20);

        tap(editor, R.id.gridviewForBOSTCatagory, 1);
        // Category 1 opens a dialog fragment tagged "d". Child 3 of its first child is a colour
        // cell and its child 1 confirms.
        ViewGroup dialog = (ViewGroup) editor.getFragmentManager().findFragmentByTag("d").getView();
        ((ViewGroup) dialog.getChildAt(0)).getChildAt(3).performClick();
        dialog.getChildAt(1).performClick();
        idle();
        // Choosing a colour clears the image and sets the colour as the background instead.
        assertNull(blur.getDrawable());
        assertEquals(0xFFF44336, ((ColorDrawable) blur.getBackground()).getColor());

        // Category 2 reveals the item grid, and each item puts a bundled blur image on the layer.
        tap(editor, R.id.gridviewForBOSTCatagory, 2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gridviewForBOSTItem).getVisibility());
        tap(editor, R.id.gridviewForBOSTItem, 1);
        assertTrue(shows(blur, R.drawable.blur_image_2));
    }

    @Test
    public void overlayPanelSetsNoneOrFrame() throws Exception {
        Activity editor = open(ThreeCollageFrame.class);
        ImageView overlay = editor.findViewById(R.id.Overlay);
        click(editor, R.id.card_view_unselect2);
        // In the overlay panel, category 0 sets the none drawable directly, and category 1 opens
        // the item grid of frames.
        tap(editor, R.id.gridviewForBOSTCatagory, 0);
        assertTrue(shows(overlay, R.drawable.none));
        tap(editor, R.id.gridviewForBOSTCatagory, 1);
        tap(editor, R.id.gridviewForBOSTItem, 1);
        assertTrue(shows(overlay, R.drawable.frame_image_2));
    }

    @Test
    public void stickerPanelAddsStickersAndShowsOneSetOfHandles() throws Exception {
        Activity editor = open(ThreeCollageFrame.class);
        ViewGroup layer = editor.findViewById(R.id.StickerLayout);
        addTwoStickers(editor);
        // Each item tap adds one StickerView to StickerLayout; the second sticker's first child is
        // its image, which is expected to show sticker_image_4.
        assertTrue(shows((ImageView) ((ViewGroup) layer.getChildAt(1)).getChildAt(0), R.drawable.sticker_image_4));
        StickerView first = (StickerView) layer.getChildAt(0), second = (StickerView) layer.getChildAt(1);
        assertFalse(first.isControlItemsShown() || second.isControlItemsShown());
        // A new sticker shows no handles. Clicking one shows its handles and hides those of any
        // other sticker, so only one set is visible at a time.
        first.performClick();
        assertTrue(first.isControlItemsShown());
        second.performClick();
        assertTrue(second.isControlItemsShown());
        assertFalse(first.isControlItemsShown());

        // back leaves the item grid and returns to the category grid.
        click(editor, R.id.back);
        assertEquals(View.GONE, editor.findViewById(R.id.gridviewForBOSTItem).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gridviewForBOSTCatagory).getVisibility());
    }

    @Test
    public void sixCollageStickerPanelAddsStickers() throws Exception {
        // The same sticker panel, driven through SixCollageFrame.
        Activity editor = open(SixCollageFrame.class);
        addTwoStickers(editor);
        ViewGroup layer = editor.findViewById(R.id.StickerLayout);
        assertEquals(2, layer.getChildCount());
        StickerView first = (StickerView) layer.getChildAt(0);
        first.performClick();
        assertTrue(first.isControlItemsShown());
    }

    @Test
    public void textCardOpensEditorAndResultBecomesTextSticker() throws Exception {
        Activity editor = open(ThreeCollageFrame.class);
        click(editor, R.id.card_view_unselect4);
        // The clock is advanced a second before reading the started activity, so a start that is
        // posted with a delay is included too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextFormatActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(50, sent.requestCode);

        // A RESULT_OK reply with "Text", "Color" and "Font" extras adds one TextStickerView to
        // TextLayout. Its first child is the TextView carrying those three values.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("Text", "Hi").putExtra("Color", Color.BLUE).putExtra("Font", "serif"));
        ViewGroup layer = editor.findViewById(R.id.TextLayout);
        assertEquals(1, layer.getChildCount());
        TextView text = (TextView) ((TextStickerView) layer.getChildAt(0)).getChildAt(0);
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        assertEquals(Typeface.create("serif", Typeface.NORMAL), text.getTypeface());

        // A cancelled reply adds nothing, even when it carries text.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_CANCELED, new Intent().putExtra("Text", "No"));
        assertEquals(1, layer.getChildCount());
    }

    private void addTwoStickers(Activity editor) {
        // Card 3 opens the sticker panel; category 1 lists the stickers, and items 0 and 1 each
        // add one.
        click(editor, R.id.card_view_unselect3);
        tap(editor, R.id.gridviewForBOSTCatagory, 1);
        tap(editor, R.id.gridviewForBOSTItem, 0);
        tap(editor, R.id.gridviewForBOSTItem, 1);
    }

    /** Opens the editor at layout 1 with one red photo, as its grid does, and waits for the slot. */
    private static <T extends Activity> T open(Class<T> editor) throws Exception {
        // The editor receives a one-entry String[] even though only one photo is sent. The loop
        // polls up to 200 × 10 ms for the placeholder to hide and returns anyway, so the test's
        // own assertions report a load that never finished.
        File file = new File(Environment.getExternalStorageDirectory(), "red.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("Position", 1).putExtra("Path", new String[] {file.getPath()});
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        View placeholder = activity.findViewById(R.id.img_main_select1);
        for (int i = 0; i < 200 && placeholder.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps cell {@code position} of a panel grid. */
    private static void tap(Activity activity, int grid, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(grid)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares pixels with sameAs, because the view and the resource give separate drawable
        // objects. Both must be BitmapDrawable or the cast fails.
        Bitmap expected = ((BitmapDrawable) view.getContext().getDrawable(drawable)).getBitmap();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
