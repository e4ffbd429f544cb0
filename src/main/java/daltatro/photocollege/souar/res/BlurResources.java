package daltatro.photocollege.souar.res;

import daltatro.photocollege.souar.R;

/**
 * Drawable ids behind the editors' panels and the screens' background. Each {@code ...Names}
 * array holds the cell thumbnails of the {@code ...Images} array of the same number, index for
 * index, so each pair has the same length.
 */
public class BlurResources {

    /** Background image of the collage grids and editors. */
    public static int selectedBackground = R.drawable.background_image;

    /** Blur-layer panel: 0 gallery photo, 1 colour picker, 2 and 3 the two image lists below. */
    public static int[] categoryIcons = {R.drawable.cat_blur_photo, R.drawable.cat_blur_color,
            R.drawable.cat_blur_set1, R.drawable.cat_blur_set2};
    public static int[] stickerNames1 = {R.drawable.blur_thumb_1, R.drawable.blur_thumb_2};
    public static int[] stickerImages1 = {R.drawable.blur_image_1, R.drawable.blur_image_2};
    public static int[] stickerNames2 = {R.drawable.blur_thumb_3, R.drawable.blur_thumb_4};
    public static int[] stickerImages2 = {R.drawable.blur_image_3, R.drawable.blur_image_4};

    /** Overlay-frame panel: 0 no frame, 1 and 2 the two frame lists below. */
    public static int[] backgroundCategoryIcons = {R.drawable.cat_frame_none, R.drawable.cat_frame_set1,
            R.drawable.cat_frame_set2};
    public static int[] backgroundNames1 = {R.drawable.frame_thumb_1, R.drawable.frame_thumb_2};
    public static int[] backgroundImages1 = {R.drawable.frame_image_1, R.drawable.frame_image_2};
    public static int[] backgroundNames2 = {R.drawable.frame_thumb_3, R.drawable.frame_thumb_4};
    public static int[] backgroundImages2 = {R.drawable.frame_image_3, R.drawable.frame_image_4};

    /** Sticker panel: 0 and 1 the two sticker lists below. */
    public static int[] overlayCategoryIcons = {R.drawable.cat_sticker_set1, R.drawable.cat_sticker_set2};
    public static int[] overlayNames1 = {R.drawable.sticker_thumb_1, R.drawable.sticker_thumb_2};
    public static int[] overlayImages1 = {R.drawable.sticker_image_1, R.drawable.sticker_image_2};
    public static int[] overlayNames2 = {R.drawable.sticker_thumb_3, R.drawable.sticker_thumb_4};
    public static int[] overlayImages2 = {R.drawable.sticker_image_3, R.drawable.sticker_image_4};

    /** The picture-in-picture editor's sticker panel offers the same two sticker lists. */
    public static int[] categoryImages = overlayCategoryIcons;
    public static int[] firstCategoryThumbnails = overlayNames1;
    public static int[] firstCategoryImages = overlayImages1;
    public static int[] secondCategoryThumbnails = overlayNames2;
    public static int[] secondCategoryImages = overlayImages2;
}
