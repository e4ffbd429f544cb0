package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;

/**
 * The collage editor for two photos: ThreeCollageFrame with its own eight layouts,
 * which hide the base editor's unused slots.
 */
public class TwoCollageFrame extends ThreeCollageFrame {

    {
        layoutIds = new Integer[]{
                R.layout.two_collage_frame1, R.layout.two_collage_frame2,
                R.layout.two_collage_frame3, R.layout.two_collage_frame4,
                R.layout.two_collage_frame5, R.layout.two_collage_frame6,
                R.layout.two_collage_frame7, R.layout.two_collage_frame8
        };
    }
}
