package daltatro.photocollege.souar.res;

/** A category cell of an editor panel: its icon and its id (the category's index as text). */
public class CollageItem {

    private int imageResource;
    private boolean selectable;
    private String id;

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
