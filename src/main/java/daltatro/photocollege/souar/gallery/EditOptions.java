package daltatro.photocollege.souar.gallery;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/** The photo picker's scroll setting: whether loading pauses while its grid scrolls or flings. */
public class EditOptions extends PauseOnScrollListener {
    public EditOptions(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
