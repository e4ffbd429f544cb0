/* Stand-in for the GalleryFinal photo-picker library: the picker's scroll setting. */
package cn.finalteam.galleryfinal;

/**
 * Whether image loading pauses while the picker's grid scrolls or flings. Held as given: the
 * stand-in picker loads each cell at once.
 */
public abstract class PauseOnScrollListener {
    final boolean pauseOnScroll;
    final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }
}
