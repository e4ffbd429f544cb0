package daltatro.photocollege.souar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * IconAdapter with each cell's title written under its icon. titles and icons are parallel arrays.
 */
public class LabeledIconAdapter extends IconAdapter {
    private String[] titles;

    public LabeledIconAdapter(Activity context, String[] titles, Integer[] icons) {
        super(context, icons);
        this.titles = titles;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = super.getView(position, view, parent);
        ((TextView) rowView.findViewById(R.id.label_item)).setText(titles[position]);
        return rowView;
    }
}
