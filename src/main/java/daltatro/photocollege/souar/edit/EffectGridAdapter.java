/*
 * Shows one circular thumbnail per drawable id in the array it is given. getCount sizes the grid
 * from that array, and getView inflates an item, stores a ViewHolder as its tag and has Picasso
 * load the drawable at that position, cropped to a circle, with a placeholder shown while it
 * loads.
 */
package daltatro.photocollege.souar.edit;

import daltatro.photocollege.souar.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class EffectGridAdapter extends BaseAdapter {

    private Context context;
    private final Integer[] thumbnails;
    ViewHolder viewHolder;

    public EffectGridAdapter(Context context, Integer[] thumbnails) {

        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {

        return thumbnails.length;
    }

    @Override
    public Object getItem(int arg0) {

        // No item objects or ids are exposed; the collage grids use the clicked position directly.
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View gridView = new View(context);
        // A new view and holder are made on every call; convertView is not reused, and viewHolder
        // keeps only the holder created last.
        viewHolder = new ViewHolder();
        gridView = layoutInflater.inflate(R.layout.edit_art_grid_item, null);
        viewHolder.imageView = (ImageView) gridView.findViewById(R.id.img_theme);
        gridView.setTag(viewHolder);
        Picasso.with(context)
                .load(thumbnails[position].intValue())
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.round_placeholder)
                .into(viewHolder.imageView);

        return gridView;
    }

    static class ViewHolder {

        ImageView imageView;
    }
}
