package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;

/**
 * The collage editor for five photos: SixCollageFrame with its own eight layouts,
 * which hide the base editor's unused slots.
 */
public class FiveCollageFrame extends SixCollageFrame {

    {
        frameLayouts = new Integer[]{
                R.layout.five_collage_frame1, R.layout.five_collage_frame2,
                R.layout.five_collage_frame3, R.layout.five_collage_frame4,
                R.layout.five_collage_frame5, R.layout.five_collage_frame6,
                R.layout.five_collage_frame7, R.layout.five_collage_frame8
        };
    }
}
