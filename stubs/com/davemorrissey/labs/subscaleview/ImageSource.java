/* Stand-in for the zoomable-image library's image source: a file path. */
package com.davemorrissey.labs.subscaleview;

/**
 * Where a {@link SubsamplingScaleImageView} reads its image from.
 */
public final class ImageSource {

    final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    /** A source for the image file at path. */
    public static ImageSource uri(String path) {
        return new ImageSource(path);
    }
}
