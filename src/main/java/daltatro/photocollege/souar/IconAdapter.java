/*
 * Supplies a list or grid with one row per drawable resource id in the icons array, each row's
 * image loaded through Picasso.
 */
package daltatro.photocollege.souar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class IconAdapter extends ArrayAdapter<String> {
    private Activity context;
    private Integer[] icons;



    public IconAdapter(Activity context,Integer[] icons) {
        super(context, R.layout.list_item);
        this.context = context;
        this.icons = icons;
    }

    /**
     * Counts the icons array, not the adapter's own list. The super call leaves that list empty,
     * so its count of zero would show no rows.
     */
    @Override
    public int getCount() {
        return icons.length;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.list_item, null, true);
        ImageView iconImageView = (ImageView) rowView.findViewById(R.id.text_item);

        Picasso.with(context)
                .load(icons[position])
                .into(iconImageView);
        return rowView;
    };

}
