/*
 * Second home tab: six labeled tiles that open a six-frame collage, a single-photo pick leading to
 * the filter editor, the gallery screen, the store listing, the publisher's other apps, or a share
 * sheet. onCreate prepares the picker theme, loader and two function configs; onCreateView binds
 * the grid and dispatches taps by position. The photo edit tile initializes GalleryFinal and opens
 * its single-pick screen. The result comes back through pickCallback, which copies it into
 * photoList and starts FilterActivity with the first photo's path.
 */
package daltatro.photocollege.souar;

import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.collage.SixCollageGrid;
import daltatro.photocollege.souar.edit.FilterActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class TwoTabFragment extends Fragment {

    GridView gridView;
    LabeledIconAdapter adapter;
    Intent intent;

    private List<PhotoInfo> photoList;
    cn.finalteam.galleryfinal.FunctionConfig galleryConfig;
    cn.finalteam.galleryfinal.FunctionConfig unlimitedGalleryConfig;
    cn.finalteam.galleryfinal.ImageLoader imageLoader;
    cn.finalteam.galleryfinal.CoreConfig galleryCore;

    ThemeConfig themeConfig;
    EditOptions helper;

    Integer requestCode ;
    Integer pickRequestCode;

    /**
     * Index i pairs with icons[i] and with case i of the click switch below; reordering one
     * without the others sends a tile to the wrong action.
     */
    private String[] titles = {
            "Six Frame",
            "Photo Edit",
            "Gallary",
            "Rate Us",
            "More App",
            "Share App"
    };

    private Integer[] icons = {
            R.drawable.ic_six_collage,
            R.drawable.ic_edit,
            R.drawable.ic_gallary,
            R.drawable.ic_rateus,
            R.drawable.ic_moreapp,
            R.drawable.ic_shareapp
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = 1000;
        // pickRequestCode is what the picker receives and hands back to pickCallback as its first
        // argument; the callback treats every code alike.
        pickRequestCode = 2000;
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
        // Differs from unlimitedGalleryConfig only by the extra setMutiSelectMaxSize(10) call. Only
        // unlimitedGalleryConfig is handed to the picker below.
        galleryConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .d(true)
                .a(true)
                .c(true)
                .h(true)
                .e(false)
                .g(false)
                .setMutiSelectMaxSize(10)
                .build();
        unlimitedGalleryConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .d(true)
                .a(true)
                .c(true)
                .h(true)
                .e(false)
                .g(false)
                .build();
        // Shared with pickCallback, which clears and refills it on each successful pick.
        photoList = new ArrayList<PhotoInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.two_tab_fragment_home_activity, container, false);

        gridView= (GridView)view.findViewById(R.id.gridViewOfTwo);
        adapter = new LabeledIconAdapter(getActivity(), titles, icons);


        //Set the Adapter to the GridView
        if(adapter!=null){
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 match the title order; anything else reaches default and does
                // nothing. The intent field is replaced on each tap.
                switch (position){
                    case 0:
                        intent = new Intent(getActivity(),
                                SixCollageGrid.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // Built on each tap from the current activity. It is passed to GalleryFinal.init
                        // before the call that takes pickRequestCode and pickCallback, so that
                        // order must be kept.
                        galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getActivity(), imageLoader,themeConfig)
                                .setFunctionConfig(unlimitedGalleryConfig)
                                .setPauseOnScrollListener(new EditOptions(false,true))
                                .build();
                        cn.finalteam.galleryfinal.GalleryFinal.init(galleryCore);
                        cn.finalteam.galleryfinal.GalleryFinal.openGallerySingle(pickRequestCode,pickCallback);
                        break;
                    case 2:
                        intent = new Intent(getActivity(),
                                GalleryActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        try {
                            // Tries the store app's market scheme first and, if no activity can
                            // take it, opens the same details page on the web.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                        break;
                    case 4:
                        try {
                            // Same fallback as above, but for a search of the publisher named by
                            // the develper_name string.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:"+ getResources().getString(R.string.develper_name) +"")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:" + getResources().getString(R.string.develper_name))));
                        }
                        break;
                    case 5:
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String sharetext;
                        // The share text ends with a web store link built from this app's package
                        // name; for example, package x.y gives ...details?id=x.y.
                        sharetext = "Check out " + getResources().getString(R.string.app_name) + ", the free app for create best photo. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() ;
                        intent.putExtra(Intent.EXTRA_TEXT, sharetext);
                        // The chooser shows the apps that accept plain text and asks the user each
                        // time.
                        Intent i =  Intent.createChooser(intent, "Share "+ getResources().getString(R.string.app_name));
                        startActivity(i);
                        break;
                    default:break;
                }
            }
        });
        return view;
    }

    /**
     * Receives the outcome of the single pick opened by the edit tile.
     */
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback pickCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list is ignored. Otherwise the first photo's file path is sent to
            // FilterActivity under the key "image", with "module" set to 1.
            if (resultList != null){
                // Clearing before addAll keeps only the latest pick, so photoList.get(0) is the
                // photo just chosen rather than an earlier one.
                photoList.clear();
                photoList.addAll(resultList);
                String Uri=photoList.get(0).getPhotoPath();
                Intent intent = new Intent(getActivity(),
                        FilterActivity.class);
                intent.putExtra("image",Uri);
                intent.putExtra("module",1);
                startActivity(intent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's error text briefly; nothing else is done and no screen is opened.
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
