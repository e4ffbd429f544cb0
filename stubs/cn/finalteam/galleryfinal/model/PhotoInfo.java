/* Stand-in for the GalleryFinal photo-picker library: a picked photo. */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String path;

    public PhotoInfo(String path) {
        this.path = path;
    }

    /** The photo's file path. */
    public String getPhotoPath() {
        return path;
    }
}
