/*
 * Checks StickerView's touch handling inside a plain activity. setUp adds one sticker to a
 * FrameLayout, lays it out and records its screen corner and centre. Each test sends down, move
 * and up events through the window with drag. It then reads the sticker's translation, scale,
 * rotation, parent or click listener.
 */
package daltatro.photocollege.souar.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The sticker rules: drag moves, tap clicks, the delete handle removes, the scale handle scales
 * and rotates, and hidden controls do nothing. Touches go through the window as a finger's would.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private Activity activity;
    private FrameLayout parent;
    private StickerView sticker;
    /** The sticker's top-left corner and centre on screen. */
    private float left, top, centreX, centreY;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        sticker = new StickerView(activity);
        parent.addView(sticker);
        // Lays the sticker out so that its size and screen location are known before they are
        // read.
        idle();
        int[] at = new int[2];
        sticker.getLocationOnScreen(at);
        left = at[0];
        top = at[1];
        centreX = left + sticker.getWidth() / 2f;
        centreY = top + sticker.getHeight() / 2f;
    }

    @Test
    public void dragMovesAndTapClicks() {
        View[] clicked = new View[1];
        sticker.setOnStickerClickListener(v -> clicked[0] = v);
        // A 40,30 drag becomes the same translation and fires no click.
        drag(centreX, centreY, centreX + 40, centreY + 30);
        assertEquals(40f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        assertNull(clicked[0]);

        // A one-pixel move is asserted to count as a tap: the listener gets the sticker and the
        // translation stays 40.
        drag(centreX + 40, centreY + 30, centreX + 41, centreY + 30);
        assertSame(sticker, clicked[0]);
        assertEquals(40f, sticker.getTranslationX(), 0.01f);
    }

    @Test
    public void deleteHandleRemovesOnlyWhenShown() {
        sticker.setControlItemsHidden(true);
        // Child 1 is the delete handle and child 2 the scale handle; hiding also clears child 0's
        // background.
        assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.GONE, sticker.getChildAt(2).getVisibility());
        assertNull(sticker.getChildAt(0).getBackground());
        // A tap 4 px inside the top-left corner, where the delete handle sits; while hidden it
        // must leave the sticker attached.
        drag(left + 4, top + 4, left + 4, top + 4);
        assertSame(parent, sticker.getParent());

        sticker.setControlItemsHidden(false);
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        drag(left + 4, top + 4, left + 4, top + 4);
        assertNull(sticker.getParent());
    }

    @Test
    public void scaleHandleScalesAndRotatesAboutCentre() {
        // Six pixels in from the corner along each axis, which lands on the bottom-right scale
        // handle.
        float offset = sticker.getWidth() / 2f - 6;
        // From the bottom-right corner to twice as far out, a quarter turn clockwise.
        drag(centreX + offset, centreY + offset, centreX - 2 * offset, centreY + 2 * offset);
        // The vector from centre goes from (o,o) to (-2o,2o). Its length grows by
        // sqrt(8o²)/sqrt(2o²) = 2, and its angle turns from 45° to 135°, a difference of 90°.
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(2f, sticker.getScaleY(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.01f);
        // The handle takes the inverse scale, 1/2, keeping its size on screen.
        assertEquals(0.5f, sticker.getChildAt(2).getScaleX(), 0.01f);
        // Scaling and rotating about the centre leave the position unchanged.
        assertEquals(0f, sticker.getTranslationX(), 0.01f);
    }

    /** Down at one screen point, move to another, up there; dispatched to the window. */
    private void drag(float x0, float y0, float x1, float y1) {
        // One down time is shared by all three events so that they form a single gesture.
        long time = SystemClock.uptimeMillis();
        send(time, MotionEvent.ACTION_DOWN, x0, y0);
        send(time, MotionEvent.ACTION_MOVE, x1, y1);
        send(time, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private void send(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent to the decor view so that the framework's hit testing chooses the target view.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Advances the looper's clock 100 ms, running work posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
