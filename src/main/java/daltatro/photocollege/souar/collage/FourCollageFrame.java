package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;

/**
 * The collage editor for four photos: SixCollageFrame with its own eight layouts,
 * which hide the base editor's unused slots.
 */
public class FourCollageFrame extends SixCollageFrame {

    {
        frameLayouts = new Integer[]{
                R.layout.four_collage_frame1, R.layout.four_collage_frame2,
                R.layout.four_collage_frame3, R.layout.four_collage_frame4,
                R.layout.four_collage_frame5, R.layout.four_collage_frame6,
                R.layout.four_collage_frame7, R.layout.four_collage_frame8
        };
    }
}
