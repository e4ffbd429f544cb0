/*
 * Lets the user choose a two-photo collage layout and its photos, then starts the frame editor
 * with both. onCreate sets up the toolbar, the blurred background, both banners and the
 * GalleryFinal configs once. A grid tap stores its index in position, rebuilds the CoreConfig and
 * opens multi-select. The shared galleryListener reads position and fills photoList when the
 * gallery returns, so the tap must come first. An AdMob interstitial is loaded at start and shown
 * when ready.
 */
package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.edit.EffectGridAdapter;
import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.res.BlurResources;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of eight two-photo collage layouts. A tap hands off to GalleryFinal, and a non-null result list
 * opens TwoCollageFrame with the paths and the tapped index.
 */
public class TwoCollageGrid extends AppCompatActivity {

    /**
     * Audience Network banner placed into the BannerAd layout in onCreate, alongside the AdMob
     * banner with the id adView.
     */
    private AdView bannerAd;
    private String tag = TwoCollageGrid.class.getSimpleName();


    /**
     * Loaded in onCreate and shown from onAdLoaded, so it appears as soon as it is ready.
     */
    InterstitialAd interstitialAd;

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    ImageView backgroundView;
    /**
     * Emptied and refilled for each result, so paths from an earlier selection never carry over.
     */
    private List<PhotoInfo> photoList;
    /**
     * A cell's index here, 0 to 7, is sent as the Position extra, so the first thumbnail sends 0
     * and the last sends 7.
     */
    public Integer[] thumbnails = {
            R.drawable.thumb_collage_2_1, R.drawable.thumb_collage_2_2,
            R.drawable.thumb_collage_2_3, R.drawable.thumb_collage_2_4,
            R.drawable.thumb_collage_2_5, R.drawable.thumb_collage_2_6,
            R.drawable.thumb_collage_2_7, R.drawable.thumb_collage_2_8,

    };

    /**
     * themeConfig holds the BitmapLoader image loader and coreConfig the ThemeConfig; both are
     * made once, while galleryFinal is replaced on each tap.
     */
    CoreConfig galleryFinal;
    ImageLoader themeConfig;
    ThemeConfig coreConfig;
    FunctionConfig galleryConfig;
    EditOptions processOptions;
    Integer requestCode;
    /**
     * Stays null until a cell is tapped; the callback reads whatever index was stored last.
     */
    Integer position;


    private GalleryFinal.OnHanlderResultCallback galleryListener = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Nothing happens on a null list; the user stays on the grid.
            if (resultList != null) {
                photoList.clear();
                photoList.addAll(resultList);

                // The array has one entry per returned photo in the same order; two picks give
                // path[0] and path[1].
                String path[] = new String[photoList.size()];

                for (int i = 0; i < path.length; i++) {

                    path[i] = photoList.get(i).getPhotoPath();
                }

                Intent intent = new Intent(getApplicationContext(), TwoCollageFrame.class);
                intent.putExtra("Path", path);
                intent.putExtra("Position", position);
                startActivity(intent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The library's error text is shown briefly and no screen is started.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    Toolbar toolbar;
    LinearLayout bannerAdLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requesting no title must precede setting content, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_two);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Two Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // The background is taken from BlurResources.selectedBackground once, at creation.
        backgroundView.setImageResource(BlurResources.selectedBackground);

        bannerAdLayer = (LinearLayout) findViewById(R.id.BannerAd);
        bannerAd = new com.facebook.ads.AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayer.addView(bannerAd);
        bannerAd.loadAd();

        requestCode = 1000;

        GridView gridView = (GridView) findViewById(R.id.art_grid_view);

        // Shared by every CoreConfig built on tap; the letter-named setters are applied as
        // written.
        coreConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        themeConfig = new BitmapLoader();
        processOptions = new EditOptions(false, true);

        galleryConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();


        photoList = new ArrayList<PhotoInfo>();
        gridView.setAdapter(new EffectGridAdapter(getApplicationContext(), thumbnails));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {

                // Set before GalleryFinal is called so the callback sees the index of this tap.
                position = pos;
                // Re-initialising the static GalleryFinal on each tap keeps settings left by
                // ThreeCollageGrid from carrying over.
                galleryFinal = new CoreConfig.Builder(getApplicationContext(), themeConfig, coreConfig)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryFinal);
                // 2 is the selection count for a two-photo layout; requestCode 1000 comes back to
                // the callbacks, which ignore it.
                GalleryFinal.openGalleryMuti(requestCode, 2, galleryListener);
            }
        });

        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(adRequest);
        // Shows the interstitial as soon as loading completes, which can be right after the grid
        // appears.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding items, leaving just the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onCreate; it finishes this screen and still
        // calls super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
