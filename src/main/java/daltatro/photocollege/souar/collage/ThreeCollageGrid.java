/*
 * Lets the user pick a three-photo collage layout and then the photos for it, and passes both to
 * the frame editor. onCreate builds the views, the two banner slots and the GalleryFinal theme and
 * function configs once. Each grid tap records its index in position, rebuilds the CoreConfig from
 * those shared configs and opens multi-select. The shared galleryListener then reads position and
 * photoList, so a tap must come before any result. An AdMob interstitial is requested at start and
 * shown from its own load callback.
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
 * Grid of eight three-photo collage layouts. Tapping one hands off to GalleryFinal, and a non-null result
 * list opens ThreeCollageFrame with the tapped index and the photo paths.
 */
public class ThreeCollageGrid extends AppCompatActivity {

    /**
     * Audience Network banner created in onCreate and added to the BannerAd layout; it is separate
     * from the AdMob banner looked up by the id adView.
     */
    private AdView bannerAd;
    private String tag = ThreeCollageGrid.class.getSimpleName();
    /**
     * Requested once in onCreate and shown from its onAdLoaded callback, so it appears as soon as
     * loading finishes.
     */
    InterstitialAd interstitialAd;

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    /**
     * Reused for every result: it is cleared and refilled in galleryListener, so it holds only the
     * latest selection.
     */
    private List<PhotoInfo> photoList;
    /**
     * The tapped cell's index in this array, 0 for the first thumbnail through 7 for the eighth,
     * is what ThreeCollageFrame receives as Position.
     */
    public Integer[] thumbnails = {
            R.drawable.thumb_collage_3_1, R.drawable.thumb_collage_3_2,
            R.drawable.thumb_collage_3_3, R.drawable.thumb_collage_3_4,
            R.drawable.thumb_collage_3_5, R.drawable.thumb_collage_3_6,
            R.drawable.thumb_collage_3_7, R.drawable.thumb_collage_3_8,

    };

    /**
     * galleryFinal holds the CoreConfig rebuilt on each tap; themeConfig holds the BitmapLoader
     * passed as the ImageLoader, and coreConfig holds the ThemeConfig, both built once in
     * onCreate.
     */
    CoreConfig galleryFinal;
    ImageLoader themeConfig;
    ThemeConfig coreConfig;
    FunctionConfig galleryConfig;
    EditOptions processOptions;
    Integer requestCode;
    /**
     * Null until the first tap; the click listener writes it and galleryListener reads it when the
     * photos come back.
     */
    Integer position;
    ImageView backgroundView;

    private GalleryFinal.OnHanlderResultCallback galleryListener = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null list leaves the grid showing and opens no frame.
            if (resultList != null) {
                photoList.clear();
                photoList.addAll(resultList);

                // Paths are copied in result order, so three picked photos give a three-element
                // array with path[0] taken from the first PhotoInfo.
                String path[] = new String[photoList.size()];

                for (int i = 0; i < path.length; i++) {

                    path[i] = photoList.get(i).getPhotoPath();
                }

                Intent intent = new Intent(getApplicationContext(), ThreeCollageFrame.class);
                intent.putExtra("Position", position);
                intent.putExtra("Path", path);
                startActivity(intent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failure only shows the library's message as a short toast and stays on the grid.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    Toolbar toolbar;

    LinearLayout bannerAdLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_three);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Three Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // BlurResources.selectedBackground is read only here, so a later change does not show
        // until this screen is created again.
        backgroundView.setImageResource(BlurResources.selectedBackground);

        bannerAdLayer = (LinearLayout) findViewById(R.id.BannerAd);
        bannerAd = new com.facebook.ads.AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayer.addView(bannerAd);
        bannerAd.loadAd();

        requestCode = 1000;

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
        GridView gridView = (GridView) findViewById(R.id.art_grid_view);
        gridView.setAdapter(new EffectGridAdapter(getApplicationContext(), thumbnails));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {

                // Stored before GalleryFinal is called so the result callback reads this tap's index.
                position = pos;
                // Passing the CoreConfig to the static GalleryFinal.init on every tap makes the
                // gallery open with this screen's settings even if TwoCollageGrid initialised it
                // last.
                galleryFinal = new CoreConfig.Builder(getApplicationContext(), themeConfig, coreConfig)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryFinal);
                // 3 is the selection count for a three-photo layout; the result arrives through
                // galleryListener with requestCode 1000, which the callbacks do not check.
                GalleryFinal.openGalleryMuti(requestCode, 3, galleryListener);

            }
        });

        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(adRequest);
        // The listener shows the interstitial once it loads, so it can appear over the grid
        // shortly after the screen opens.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are added, so the toolbar carries only the up arrow enabled in onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow arrives as android.R.id.home and closes this screen; the call still falls
        // through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
