package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;

import android.os.Bundle;

/**
 * The collage editor for one photo: ThreeCollageFrame with its own eight layouts, which hide the
 * base editor's unused slots. Its grid sends "Path" as one String.
 */
public class OneCollageFrame extends ThreeCollageFrame {

    {
        layoutIds = new Integer[]{
                R.layout.one_collage_frame1, R.layout.one_collage_frame2,
                R.layout.one_collage_frame3, R.layout.one_collage_frame4,
                R.layout.one_collage_frame5, R.layout.one_collage_frame6,
                R.layout.one_collage_frame7, R.layout.one_collage_frame8
        };
    }

    /**
     * Puts the one path back as the array ThreeCollageFrame reads. A recreated screen gets the
     * intent already changed, whose String read is then null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra("Path");
        if (path != null) {
            getIntent().putExtra("Path", new String[]{path});
        }
        super.onCreate(savedInstanceState);
    }
}
