/*
 * Shows eight six-photo collage layouts as a thumbnail grid. Tapping one opens the GalleryFinal
 * picker for up to six photos, then starts SixCollageFrame with the tapped index and the picked
 * file paths. Theme, loader and function configs are built once in onCreate, and each tap combines
 * them into a new core config and re-initialises GalleryFinal before opening it. selectedPosition
 * passes the tapped index from the click to resultCallback. Facebook and Google banners and a
 * Google interstitial are also loaded.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SixCollageGrid extends AppCompatActivity {
    private String tag = SixCollageGrid.class.getSimpleName();
    /**
     * Created in onCreate and refilled on each successful pick, so resultCallback needs onCreate
     * to have run.
     */
    private List<PhotoInfo> photoList;


    /**
     * imageLoader, themeConfig and functionConfig are set in onCreate before the click listener
     * exists, so every tap can use them.
     */
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    CoreConfig galleryConfig;

    EditOptions photoProcessor;

    Toolbar toolbar;
    ImageView backgroundBlurLayer;
    Integer requestCode;
    /**
     * Index of the last tapped layout, 0 to 7; read when the picker returns.
     */
    Integer selectedPosition;

    // GridView & Its Adapter

    public Integer[] thumbnails = {
            R.drawable.thumb_collage_6_1,
            R.drawable.thumb_collage_6_2,
            R.drawable.thumb_collage_6_3,
            R.drawable.thumb_collage_6_4,
            R.drawable.thumb_collage_6_5,
            R.drawable.thumb_collage_6_6,
            R.drawable.thumb_collage_6_7,
            R.drawable.thumb_collage_6_8

    };

    private AdView bannerAdView;
    LinearLayout bannerAdLayout;
    InterstitialAd interstitialAd;

    // passes the paths of the picked photos on to the frame editor
    private GalleryFinal.OnHanlderResultCallback resultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Shows the picker's failure text as a short toast and launches nothing.
        @Override
        public void onHanlderFailure(int i, String s) {
            Toast.makeText(SixCollageGrid.this.getApplicationContext(),
                    s, Toast.LENGTH_SHORT).show();
        }
        // Collects the picked paths in pick order and sends them with the layout index; picking
        // six photos after tapping the last thumbnail gives Position 7 and a six-element Path
        // array.
        @Override
        public void onHanlderSuccess(int i, List<PhotoInfo> list) {
            // A null list starts nothing and leaves photoList as it was.
            if (list != null) {
                // Emptied first so earlier picks are not mixed into this result.
                photoList.clear();
                photoList.addAll(list);

                // Sized to the photos actually picked, which may be fewer than six.
                String[] paths = new String[photoList.size()];

                for (int j = 0; j < paths.length; j++) {
                    paths[j] = photoList.get(j).getPhotoPath();
                }
                Intent openEditorGallery = new Intent(getApplicationContext(), SixCollageFrame.class);
                // Set by the tap that opened the picker, since resultCallback is passed to the
                // picker only from that click handler.
                openEditorGallery.putExtra("Position", selectedPosition);
                openEditorGallery.putExtra("Path", paths);
                startActivity(openEditorGallery);
            }
        }
    };

    /**
     * Does nothing if no ad has finished loading.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // no title bar, fullscreen
        this.requestWindowFeature(1);
        // Flags and mask carry the same value, so only that bit changes.
        this.getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.collage_grid_six);

        this.toolbar = (Toolbar) this.findViewById(R.id.tool_bar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        // Must come before the getSupportActionBar calls below, which configure this toolbar once
        // it is the action bar.
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setTitle("Six Frame");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.backgroundBlurLayer = (ImageView) this.findViewById(R.id.BackgroundBlurLayer);
        // Read once, so a later change to BlurResources.selectedBackground shows only after the
        // screen is recreated.
        this.backgroundBlurLayer.setImageResource(BlurResources.selectedBackground);

        this.bannerAdLayout = (LinearLayout) this.findViewById(R.id.BannerAd);
        this.bannerAdView = new AdView(this, this.getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        this.bannerAdLayout.addView(this.bannerAdView);
        this.bannerAdView.loadAd();

        // Fixed at 1000 and passed on every picker launch.
        this.requestCode = 1000;
        this.themeConfig = new ThemeConfig.Builder()
                .a(this.getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(this.getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent).b(R.color.transpent)
                .a(R.color.white).g(R.color.transpent).c(Color.BLACK).build();

        this.imageLoader = new BitmapLoader();

        this.photoProcessor = new EditOptions(false, true);

        this.functionConfig = new FunctionConfig.Builder()
                .d(true).a(true).b(true).c(true)
                .h(true).f(false).e(false).g(false).build();

        // Must exist before any result arrives, since onHanlderSuccess clears and refills it.
        this.photoList = new ArrayList<PhotoInfo>();

        GridView artGrid = (GridView) findViewById(R.id.art_grid_view);
        // Eight thumbnail ids give positions 0 to 7; the tapped one is sent to SixCollageFrame as
        // Position.
        artGrid.setAdapter(new EffectGridAdapter(this.getApplicationContext(), thumbnails));

        // click event for opening gallery for photo selection
        artGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stored before the picker opens; a later tap overwrites it.
                selectedPosition = position;

                galleryConfig = new CoreConfig.Builder(SixCollageGrid.this.getApplicationContext(),
                                               imageLoader, themeConfig).setFunctionConfig(functionConfig)
                                               .setPauseOnScrollListener(new EditOptions(false, true)).build();

                // GalleryFinal is configured through a static init, so init runs right before each
                // open to apply this screen's settings.
                GalleryFinal.init(galleryConfig);
                // Multi-select capped at six photos; results come back through resultCallback.
                GalleryFinal.openGalleryMuti(requestCode, 6, resultCallback);
            }
        }); // END : Click Event

        // ADD google banner ad
        com.google.android.gms.ads.AdView interstitialBanner = (com.google.android.gms.ads.AdView) this.findViewById(R.id.adView);
        // One AdRequest serves the Google banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialBanner.loadAd(adRequest);

        // ADD google interstitial ad, shown as soon as it is loaded
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // showInterstitialAd checks isLoaded before calling show.
                showInterstitialAd();
            }
        });
    } // END : onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true lets the options menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
