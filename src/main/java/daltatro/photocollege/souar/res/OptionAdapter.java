/*
 * Backs a grid of option cells with a list of StickerItem. getView reuses the recycled cell or
 * inflates option_item, shows the item's name drawable as the thumbnail, and sets alpha 0.4 for
 * items that are not selectable.
 */
package daltatro.photocollege.souar.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import daltatro.photocollege.souar.R;

import java.util.ArrayList;

/** Option cells of a panel: each shows its item's thumbnail; dimmed if not selectable. */
public class OptionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held by reference, not copied, so the grid reflects later changes to it.
     */
    private final ArrayList<StickerItem> items;

    public OptionAdapter(Context context, ArrayList<StickerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StickerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // The cast assumes that option_item's root is an ImageView, and a recycled cell is always
        // one that this method returned earlier.
        ImageView image = (ImageView) (cell != null ? cell
                : LayoutInflater.from(context).inflate(R.layout.option_item, parent, false));
        StickerItem item = items.get(position);
        image.setImageResource(item.getName());
        image.setAlpha(item.isSelectable() ? 1f : 0.4f);
        return image;
    }
}
