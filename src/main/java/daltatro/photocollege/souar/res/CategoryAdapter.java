/*
 * Turns a list of CollageItem into category cells, one per item in list order, with the position
 * used as the item id. Cells are recycled, so getView sets the icon, the id text and the alpha on
 * every call and a reused cell keeps nothing from its earlier item.
 */
package daltatro.photocollege.souar.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltatro.photocollege.souar.R;

import java.util.ArrayList;

/** Category cells of a panel: the icon with the category id in {@code IDText}; dimmed if not selectable. */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list passed in is stored as it is, not copied.
     */
    private final ArrayList<CollageItem> items;

    public CategoryAdapter(Context context, ArrayList<CollageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CollageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        }
        CollageItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.CategoryImage)).setImageResource(item.getImageResource());
        ((TextView) cell.findViewById(R.id.IDText)).setText(item.getId());
        // Alpha is set in both branches, so a cell reused from a dimmed item returns to 1 when its
        // new item is selectable.
        cell.setAlpha(item.isSelectable() ? 1f : 0.4f);
        return cell;
    }
}
