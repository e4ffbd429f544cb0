/*
 * Home tab that shows six labeled tiles and opens a layout screen for the tapped one:
 * picture-in-picture, or a collage of one to five frames. onCreate builds the picker theme, loader
 * and options once per fragment. onCreateView then inflates the grid, binds it to the titles and
 * icons, and routes each tap by its position to an activity started with a fresh intent. Tile
 * order, label order and the switch cases must stay aligned.
 */
package daltatro.photocollege.souar;

import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.collage.FiveCollageGrid;
import daltatro.photocollege.souar.collage.FourCollageGrid;
import daltatro.photocollege.souar.collage.OneCollageGrid;
import daltatro.photocollege.souar.collage.ThreeCollageGrid;
import daltatro.photocollege.souar.collage.TwoCollageGrid;
import daltatro.photocollege.souar.pip.PIPGrid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.finalteam.galleryfinal.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class OneTabFragment extends Fragment {

    GridView gridView;
    LabeledIconAdapter adapter;

    Intent selectedIntent;
    private List<cn.finalteam.galleryfinal.model.PhotoInfo> photoList;
    cn.finalteam.galleryfinal.FunctionConfig galleryConfig;
    cn.finalteam.galleryfinal.ImageLoader imageLoader;
    ThemeConfig themeConfig;
    EditOptions helper;

    Integer requestCode ;

    /**
     * Labels shown under the tiles. Index i pairs with icons[i] and with case i of the click
     * switch, so inserting an entry shifts every later action.
     */
    private String[] titles = {
            "PIP",
            "One Frame",
            "Two Frame",
            "Three Frame",
            "Four Frame",
            "Five Frame"
    };

    /**
     * Drawable ids for the tiles, in the same length and order as titles. For example, position 3
     * shows ic_three_collage and opens ThreeCollageGrid.
     */
    private Integer[] icons = {
            R.drawable.ic_pip,
            R.drawable.ic_one_collage,
            R.drawable.ic_two_collage,
            R.drawable.ic_three_collage,
            R.drawable.ic_four_collage,
            R.drawable.ic_five_collage,
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these objects exist before the grid is built.
        // getActivity() is already attached at this point, which the theme builder needs to read
        // its drawables.
        requestCode = 1000;
        themeConfig = new ThemeConfig.Builder()
                .a(getActivity().getResources().getDrawable(R.drawable.background_image))
                .b(getActivity().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();
        imageLoader = new BitmapLoader();
        helper = new EditOptions(false,true);
        galleryConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .d(true)
                .a(true)
                .c(true)
                .h(true)
                .e(false)
                .g(false)
                .build();
        photoList = new ArrayList<cn.finalteam.galleryfinal.model.PhotoInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.one_tab_fragment_home_activity, container, false);

        gridView= (GridView)view.findViewById(R.id.gridViewOfOne);
        adapter = new LabeledIconAdapter(getActivity(), titles, icons);


        //Set the Adapter to the GridView
        if(adapter!=null){
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the tile index in the grid, from 0 to 5; any other value falls to
                // default and does nothing. selectedIntent is overwritten on every tap and used
                // only to start that activity.
                switch (position){
                    case 0:
                        selectedIntent = new Intent(getActivity(), PIPGrid.class);
                        startActivity(selectedIntent);
                        break;
                    case 1:
                        selectedIntent = new Intent(getActivity(),OneCollageGrid.class);
                        startActivity(selectedIntent);
                        break;
                    case 2:
                        selectedIntent = new Intent(getActivity(),TwoCollageGrid.class);
                        startActivity(selectedIntent);
                        break;
                    case 3:
                        selectedIntent = new Intent(getActivity(), ThreeCollageGrid.class);
                        startActivity(selectedIntent);
                        break;
                    case 4:
                        selectedIntent = new Intent(getActivity(), FourCollageGrid.class);
                        startActivity(selectedIntent);
                        break;
                    case 5:
                        selectedIntent = new Intent(getActivity(), FiveCollageGrid.class);
                        startActivity(selectedIntent);
                        break;
                    default:break;
                }
            }
        });
        return view;
    }
}
