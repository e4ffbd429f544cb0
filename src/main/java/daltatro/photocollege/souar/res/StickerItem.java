package daltatro.photocollege.souar.res;

/**
 * An option cell of an editor panel: the thumbnail it shows ({@code name}, a drawable id), the
 * drawable a tap applies, and the category type it was listed under.
 */
public class StickerItem {

    private String type;
    private boolean selectable;
    private int name;
    private int imageResource;

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
