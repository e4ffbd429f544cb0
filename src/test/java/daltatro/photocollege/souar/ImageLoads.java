package daltatro.photocollege.souar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

/** Test helper for pictures that the image loader sets on its own threads. */
public final class ImageLoads {
    private ImageLoads() {
    }

    /**
     * Waits for the image loader's threads to set the view's picture; it batches results for
     * 200 ms and fades them in over 200 ms, so the clock moves on meanwhile.
     */
    public static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }
}
