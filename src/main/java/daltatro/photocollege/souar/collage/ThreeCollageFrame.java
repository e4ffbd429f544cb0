/*
 * Runs the editing screen for a three-photo collage. The launching intent picks one of eight
 * layouts through its Position extra and passes up to three source paths. A background task copies
 * those paths into fixed temp files, and each slot then shows its copy. A long press on a slot
 * opens a menu to filter, replace, clear or rotate that copy, and layouts other than the first
 * also offer to blur it into the background layer. A bar of four tabs switches one shared pair of
 * grids between blur-layer choices, frame images, image stickers and a text editor whose result
 * becomes a text sticker. Request codes route each launched screen or gallery pick back to
 * onActivityResult or to one of two gallery callbacks.
 */
package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;
import daltatro.photocollege.souar.TextFormatActivity;
import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.res.BlurResources;
import daltatro.photocollege.souar.res.CategoryAdapter;
import daltatro.photocollege.souar.res.CollageItem;
import daltatro.photocollege.souar.res.OptionAdapter;
import daltatro.photocollege.souar.res.StickerItem;
import daltatro.photocollege.souar.edit.FilterActivity;
import daltatro.photocollege.souar.sticker.StickerView;
import daltatro.photocollege.souar.sticker.TextStickerView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayGridView;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Editing screen for a collage of up to three photos. Each photo slot works on its own copy in the
 * hidden temp folder. Around the photos sit a blur layer (blurImage), a frame image
 * (overlayImage), image stickers and text stickers. The color chosen in the picker opened from the
 * first panel comes back through onColorSelected.
 */
public class ThreeCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * The three photo slots. Index 0, 1 and 2 here matches imagePathsTemp, the gallery request
     * codes 1000/2000/3000, the filter request codes 11/12/13 and the type argument of both
     * long-press menus.
     */
    SubsamplingScaleImageView mainImage1, mainImage2, mainImage3;
    /**
     * selectImage1 to 3 are the empty-slot placeholders. A successful pick hides the placeholder
     * and shows the slot's image view, and Delete in the long-press menu does the reverse.
     * blurImage is the layer that tab 1 changes, and overlayImage is the frame image that tab 2
     * changes.
     */
    private ImageView blurImage, selectImage1, selectImage2, selectImage3,overlayImage,backButton;
    /**
     * The tab bar has two states per tab. Each unselectCardView is a tab at rest, and
     * selectCardView n takes the place of unselectCardView n while tab n's panel is open. Tab 1
     * drives the blur layer, tab 2 the frame image, tab 3 image stickers and tab 4 the text
     * editor.
     */
    LinearLayout unselectCardView1,unselectCardView2,unselectCardView3,unselectCardView4;
    RelativeLayout fullImageLayout;
    ImageView backgroundBlurLayer;
    /**
     * Tabs 1 to 3 share this one pair of grids. Whichever show*Options method ran last owns both
     * adapters and both item-click listeners, so a click always acts on the list of the tab that
     * opened most recently.
     */
    private TwoWayGridView categoryGrid, itemGrid;
    /**
     * Gallery request code that collageCallback2 checks before loading the picked photo into
     * blurImage.
     */
    private static int blurRequestCode = 150;
    ImageLoader imageLoader;
    ThemeConfig galleryConfig;
    /**
     * collageCallback1 serves the three slot pickers (1000, 2000 and 3000). collageCallback2
     * serves only the blur-layer picker opened from tab 1.
     */
    private GalleryFinal.OnHanlderResultCallback collageCallback1,collageCallback2;
    FunctionConfig functionConfig;
    cn.finalteam.galleryfinal.CoreConfig galleryFinal;
    Integer requestCode1, requestCode2, requestCode3;
    EditOptions editOptions;
    /**
     * Holds the latest gallery result. Both callbacks clear it, refill it and then read only its
     * first entry.
     */
    private List<PhotoInfo> selectedPaths;
    /**
     * False only for layout position 0. It decides which long-press menu a slot opens: the
     * four-item menu, or the five-item menu that includes the blur option.
     */
    Boolean isEditMode;
    RelativeLayout backgroundLayout;
    FrameLayout stickerLayout, textLayout;
    LinearLayout selectCardView1, selectCardView2, selectCardView3, selectCardView4;
    LinearLayout bannerAdLayout;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    RelativeLayout processLayout;
    ImageView bigGearView, smallGearView;
    CollageItem categoryItem1, categoryItem2, categoryItem3;
    StickerItem optionItem1,optionItem2,optionItem3;
    TextView idText;
    ImageView stickerNoTextImage,stickerWithTextImage,backgroundNoTextImage,backgroundWithTextImage;
    ImageView overlayNoTextImage,overlayWithTextImage;
    Animation jumpAnimation1, jumpAnimation2, jumpAnimation3, jumpAnimation4;

    /**
     * Indexed by the intent's Position extra, so valid positions run from 0 to 7. Any other value
     * throws ArrayIndexOutOfBoundsException in setContentView's argument.
     */
    public Integer[] layoutIds = {

            R.layout.three_collage_frame1,
            R.layout.three_collage_frame2,
            R.layout.three_collage_frame3,
            R.layout.three_collage_frame4,
            R.layout.three_collage_frame5,
            R.layout.three_collage_frame6,
            R.layout.three_collage_frame7,
            R.layout.three_collage_frame8
    };
    /**
     * blurColor is the last color picked for the blur layer. hasBlurColor is set true by
     * onColorSelected and set false again when collageCallback2 puts a gallery photo into the
     * layer.
     */
    int blurColor = 0;
    Boolean hasBlurColor = false, isSaved = false;
    Toolbar toolbar;
    /**
     * Text, color and font from the latest text-editor result. A color of 0 or a null font leaves
     * the new sticker's default color or font in place.
     */
    String overlayText = null, overlayFont = null;
    int overlayColor = 0;
    /**
     * categoryItems and optionItemsA back tab 1's grids, the B lists back tab 2 and the C lists
     * back tab 3. Each show*Options call and each category click clears and refills its own pair.
     * onPause, onResume and the text-sticker result clear all six lists.
     */
    private ArrayList<CollageItem> categoryItems = new ArrayList<CollageItem>();
    private ArrayList<StickerItem> optionItemsA = new ArrayList<StickerItem>();

    private ArrayList<CollageItem> categoryItemsB = new ArrayList<CollageItem>();
    private ArrayList<StickerItem> optionItemsB = new ArrayList<StickerItem>();

    private ArrayList<CollageItem> categoryItemsC = new ArrayList<CollageItem>();
    private ArrayList<StickerItem> optionItemsC = new ArrayList<StickerItem>();

    /**
     * Only imagePathsTemp gets this initializer; imagePaths stays null until onCreate reads the
     * Path extra. Each slot's working copy lives under a fixed name in the dot-prefixed
     * .pipcollagetemp folder. As a result, a new pick, a filter result or the initial copy all
     * overwrite that slot's previous file.
     */
    String[] imagePaths, imagePathsTemp = {
        Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
        Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
        Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg"
    };
    /**
     * Counters used as view ids. Each is incremented before use, so the first sticker of each kind
     * gets id 1. Ids are matched only against the list of the same kind, so a text sticker and an
     * image sticker with equal ids do not interfere in the selection loops.
     */
    int imageStickerCount = 0, textStickerCount = 0;
    private ArrayList<StickerView> imageStickers = new ArrayList<StickerView>();
    private ArrayList<TextStickerView> textStickers = new ArrayList<TextStickerView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so these calls come before
        // setContentView. The layout is then chosen from layoutIds by the Position extra, which
        // defaults to 0.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(layoutIds[this.getIntent().getIntExtra("Position", 0)]);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // findViews must run before everything below. The listeners, the banner container and the
        // view arrays that LoadImagesTask captures when it is constructed all read the fields that
        // findViews fills.
        findViews();
        setClickListeners();
        String testDeviceId = "YOUR_TEST_DEVICE_HASH";
        AdSettings.addTestDevice(testDeviceId);

        // Both ad objects are only created here. The banner and the interstitial start loading
        // once the last slot image has loaded in LoadImagesTask. The interstitial is shown after a
        // save or an exit, and only if it reports that it is loaded.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAd);

        // The Path extra must be read before LoadImagesTask starts. It may hold at most three
        // paths, because each index is reused on imagePathsTemp and on the three slot views.
        imagePaths = this.getIntent().getStringArrayExtra("Path");
        backgroundBlurLayer = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        // Shows the background held statically in BlurResources.selectedBackground, so this layer
        // follows whatever value that field has when the screen opens.
        backgroundBlurLayer.setImageResource(BlurResources.selectedBackground);

        // Position 0 is the plain layout. Its background container is hidden, and below it also
        // gets the menu without the blur option.
        if (this.getIntent().getIntExtra("Position", 0) == 0)
            backgroundLayout.setVisibility(View.GONE);

        if (this.getIntent().getIntExtra("Position", 0) == 0)
            isEditMode = false;
        else
            isEditMode = true;

        // execute returns at once. onPostExecute runs on the main thread only after onCreate has
        // finished, so the request codes and callbacks set up below are ready before any slot can
        // be touched.
        new LoadImagesTask().execute();

        requestCode1 = 1000;
        requestCode2 = 2000;
        requestCode3 = 3000;

        selectedPaths = new ArrayList<PhotoInfo>();
        selectedPaths.clear();

        // All select cards start hidden, so the tab bar opens at rest. onResume applies the same
        // reset.
        selectCardView1.setVisibility(View.GONE);
        selectCardView2.setVisibility(View.GONE);
        selectCardView3.setVisibility(View.GONE);
        selectCardView4.setVisibility(View.GONE);

        // The gallery theme is built once and handed to every CoreConfig built below.
        galleryConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        // imageLoader is passed to every CoreConfig together with galleryConfig and
        // functionConfig.
        imageLoader = new BitmapLoader();
        editOptions = new EditOptions(false, true);

        // Built once, then passed both to each CoreConfig and to each openGallerySingle call.
        functionConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();
        // One jump animation per tab: 1 for the blur tab, 2 for the frame tab, 3 for the sticker
        // tab and 4 for the text tab. Only jumpAnimation4 gets a listener, which is attached when
        // tab 4 is clicked.
        jumpAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Handles slot picks. The request code selects slot 1, 2 or 3. The chosen photo is
        // decoded, written as a quality-100 JPEG over that slot's temp file and then shown from
        // there, so later filtering, blurring and saving all work on the copy rather than on the
        // source photo.
        collageCallback1 = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int reqeustCode, String errorMsg) {

                // Errors reported by the gallery itself, and the decode and copy errors raised
                // below, all end in this toast.
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                FileOutputStream outputStream = null;

                // The gallery is opened in single mode, and only the first photo of the result is
                // used.
                selectedPaths.clear();
                selectedPaths.addAll(resultList);
                PhotoInfo photoInfo = selectedPaths.get(0);
                String path = photoInfo.getPhotoPath();

                if (reqeustCode == requestCode1) {
                    if (resultList != null) {
                        // If BitmapFactory cannot decode the file it returns null. The pick then
                        // ends with a toast and leaves the slot unchanged.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            onHanlderFailure(reqeustCode, "Could not open the photo");
                            return;
                        }
                        // The temp folder may not exist yet on a first pick, so it is created
                        // here. mkdir creates only the last path level.
                        String tempPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                        File outFile = new File(tempPath);
                        if (!outFile.exists())
                            outFile.mkdir();
                        File file = new File(tempPath + File.separator + "IMG1.jpeg");
                        try {
                            // If the file cannot be opened for writing, the pick ends with a toast
                            // before anything is compressed, and the slot keeps its old image.
                            outputStream = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            onHanlderFailure(reqeustCode, "Could not copy the photo");
                            return;
                        }
                        // Compressing rewrites the whole temp file, which replaces any earlier
                        // copy in this slot. A failed close is only logged, and the view is still
                        // updated.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The placeholder hides and the view appears. recycle releases the view's
                        // current image before the new content is loaded from the same temp path.
                        selectImage1.setVisibility(View.GONE);
                        mainImage1.setVisibility(View.VISIBLE);
                        mainImage1.recycle();
                        // ImageSource.uri accepts a plain path without a scheme and reads it as a
                        // local file.
                        mainImage1.setImage(ImageSource.uri(imagePathsTemp[0]));

                    }
                } else if (reqeustCode == requestCode2) {
                    if (resultList != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            onHanlderFailure(reqeustCode, "Could not open the photo");
                            return;
                        }
                        String tempPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                        File outFile = new File(tempPath);
                        if (!outFile.exists())
                            outFile.mkdir();

                        // Same steps as slot 1, writing IMG2.jpeg and then showing it in the
                        // second view.
                        File file = new File(tempPath + File.separator + "IMG2.jpeg");
                        try {
                            outputStream = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            onHanlderFailure(reqeustCode, "Could not copy the photo");
                            return;
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        selectImage2.setVisibility(View.GONE);
                        mainImage2.setVisibility(View.VISIBLE);
                        mainImage2.recycle();
                        mainImage2.setImage(ImageSource.uri(imagePathsTemp[1]));
                    }
                } else if (reqeustCode == requestCode3) {
                    if (resultList != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            onHanlderFailure(reqeustCode, "Could not open the photo");
                            return;
                        }
                        String tempPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                        File outFile = new File(tempPath);
                        if (!outFile.exists())
                            outFile.mkdir();
                        // Same steps again for the third slot, using IMG3.jpeg and
                        // imagePathsTemp[2].
                        File file = new File(tempPath + File.separator + "IMG3.jpeg");
                        try {
                            outputStream = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            onHanlderFailure(reqeustCode, "Could not copy the photo");
                            return;
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        selectImage3.setVisibility(View.GONE);
                        mainImage3.setVisibility(View.VISIBLE);
                        mainImage3.recycle();
                        mainImage3.setImage(ImageSource.uri(imagePathsTemp[2]));
                    }
                }
            }
        };

        // Handles the blur-layer pick from tab 1's first category. Picasso loads the file into
        // blurImage with MemoryPolicy.NO_CACHE, which skips the memory cache on both read and
        // write, so picking the same file again decodes it afresh.
        collageCallback2 = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int reqeustCode, String errorMsg) {

                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                selectedPaths.clear();
                selectedPaths.addAll(resultList);
                PhotoInfo photoInfo = selectedPaths.get(0);
                String path = photoInfo.getPhotoPath();

                if (reqeustCode == blurRequestCode) {
                    if (resultList != null) {
                        Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        // A photo now fills the blur layer, so the color flag set by
                        // onColorSelected is cleared.
                        hasBlurColor = false;
                    }
                }
            }
        };

        // Tapping an empty slot rebuilds the CoreConfig and calls GalleryFinal.init before opening
        // a single-photo pick. Request code 1000 sends the result to slot 1's branch in
        // collageCallback1. Each open passes a fresh EditOptions(false, true) as the
        // pause-on-scroll listener.
        selectImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true)).build();
                GalleryFinal.init(galleryFinal);

                GalleryFinal.openGallerySingle(requestCode1, functionConfig, collageCallback1);
            }
        });

        // Same as slot 1, but request code 2000 sends the pick to the second slot.
        selectImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true)).build();
                GalleryFinal.init(galleryFinal);

                GalleryFinal.openGallerySingle(requestCode2, functionConfig, collageCallback1);
            }
        });

        // Same again, with request code 3000 for the third slot.
        selectImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new EditOptions(false, true)).build();
                GalleryFinal.init(galleryFinal);

                GalleryFinal.openGallerySingle(requestCode3, functionConfig, collageCallback1);
            }
        });

        // One detector per slot, so each long-press handler passes its own slot index (0, 1 or 2)
        // to the menu. Layout position 0 gets showImageMenu, and all other layouts get
        // showImageEditMenu.
        final GestureDetector detector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            public void onLongPress(MotionEvent e) {

                if (isEditMode)
                    showImageEditMenu(0);
                else
                    showImageMenu(0);
            }
        });

        final GestureDetector detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            public void onLongPress(MotionEvent e) {

                if (isEditMode)
                    showImageEditMenu(1);
                else
                    showImageMenu(1);
            }
        });

        final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            public void onLongPress(MotionEvent e) {

                if (isEditMode)
                    showImageEditMenu(2);
                else
                    showImageMenu(2);
            }
        });

        // The detector's result is returned as the touch result. When the detector reports an
        // event as unhandled, the image view's own touch handling still receives it.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return detector0.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return detector1.onTouchEvent(event);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return detector2.onTouchEvent(event);
            }
        });

        // This replaces the listener set in setClickListeners, using the same body. From an item
        // grid it returns to the category grid of whichever tab's select card is visible, and it
        // rebuilds that tab's categories and listeners. If no select card is visible, nothing
        // happens.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectCardView1.getVisibility() == View.VISIBLE) {

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showCategoryOptions();
                }
                else if(selectCardView2.getVisibility() == View.VISIBLE){

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundOptions();
                }
                else if(selectCardView3.getVisibility() == View.VISIBLE){

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayOptions();
                }
            }
        });
    }

    /**
     * Binds every view field from the inflated layout. Each of the eight layouts must define these
     * ids, because findViewById returns null for a missing id and later calls on that field would
     * then fail.
     */
    private void findViews(){

        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        selectImage1 = (ImageView) findViewById(R.id.img_main_select1);
        selectImage2 = (ImageView) findViewById(R.id.img_main_select2);
        selectImage3 = (ImageView) findViewById(R.id.img_main_select3);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        selectCardView1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCardView2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCardView3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCardView4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCardView1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCardView2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCardView3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCardView4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        backgroundBlurLayer = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearView = (ImageView) findViewById(R.id.bigGear);
        smallGearView = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);

        // The tab icons: a without-text image and a with-text image for each of tabs 1 to 3. Each
        // jumps with its tab's animation when that tab closes or opens.
        stickerNoTextImage = (ImageView)findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextImage = (ImageView)findViewById(R.id.ImageWithTextSticker);
        backgroundNoTextImage = (ImageView)findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextImage = (ImageView)findViewById(R.id.ImageWithTextBackground);
        overlayNoTextImage = (ImageView)findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextImage = (ImageView)findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Wires the tab bar. Opening tab n hides the other select cards, shows the other resting cards
     * and fills the shared category grid. Tapping an open tab's select card closes it, hides both
     * grids and hides the back button.
     */
    private void setClickListeners(){

        // onCreate sets backButton's listener again after calling this method, so the listener set
        // here is replaced by one with the same logic.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectCardView1.getVisibility() == View.VISIBLE) {

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showCategoryOptions();
                }
                else if(selectCardView2.getVisibility() == View.VISIBLE){

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundOptions();
                }
                else if(selectCardView3.getVisibility() == View.VISIBLE){

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayOptions();
                }
            }
        });

        // Tapping the open tab 1 closes it. Its icon jumps, the resting row returns and every grid
        // hides, with no change to the blur layer.
        selectCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundNoTextImage.startAnimation(jumpAnimation1);

                selectCardView1.setVisibility(View.GONE);
                unselectCardView1.setVisibility(View.VISIBLE);
                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Closes tab 2 in the same way, with the frame-tab icon jumping.
        selectCardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayNoTextImage.startAnimation(jumpAnimation2);

                selectCardView2.setVisibility(View.GONE);
                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Closes tab 3 in the same way, with the sticker-tab icon jumping.
        selectCardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerNoTextImage.startAnimation(jumpAnimation3);

                selectCardView3.setVisibility(View.GONE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opening tab 1. If tab 2 or tab 3 is open, its no-text icon jumps as it closes, and this
        // tab's with-text icon jumps. showCategoryOptions then takes over the shared grids for the
        // blur-layer choices.
        unselectCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selectCardView2.getVisibility() == View.VISIBLE)
                    overlayNoTextImage.startAnimation(jumpAnimation2);

                if(selectCardView3.getVisibility() == View.VISIBLE)
                    stickerNoTextImage.startAnimation(jumpAnimation3);

                backgroundWithTextImage.startAnimation(jumpAnimation1);

                unselectCardView1.setVisibility(View.GONE);
                selectCardView1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showCategoryOptions();

                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                selectCardView2.setVisibility(View.GONE);
                selectCardView3.setVisibility(View.GONE);
                selectCardView4.setVisibility(View.GONE);
            }
        });

        // Opening tab 2 fills the shared grids through showBackgroundOptions, whose choices set
        // the frame image on overlayImage.
        unselectCardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayNoTextImage.startAnimation(jumpAnimation2);

                if(selectCardView1.getVisibility() == View.VISIBLE)
                    backgroundNoTextImage.startAnimation(jumpAnimation1);

                if(selectCardView3.getVisibility() == View.VISIBLE)
                    stickerNoTextImage.startAnimation(jumpAnimation3);

                overlayWithTextImage.startAnimation(jumpAnimation2);

                unselectCardView2.setVisibility(View.GONE);
                selectCardView2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundOptions();

                unselectCardView1.setVisibility(View.VISIBLE);
                unselectCardView3.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                selectCardView1.setVisibility(View.GONE);
                selectCardView3.setVisibility(View.GONE);
                selectCardView4.setVisibility(View.GONE);
            }
        });

        // Opening tab 3 fills the grids through showOverlayOptions, whose items add image stickers
        // to stickerLayout.
        unselectCardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stickerWithTextImage.startAnimation(jumpAnimation3);

                if(selectCardView1.getVisibility() == View.VISIBLE)
                    backgroundNoTextImage.startAnimation(jumpAnimation1);

                if(selectCardView2.getVisibility() == View.VISIBLE)
                    overlayNoTextImage.startAnimation(jumpAnimation2);

                unselectCardView3.setVisibility(View.GONE);
                selectCardView3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayOptions();

                unselectCardView2.setVisibility(View.VISIBLE);
                unselectCardView1.setVisibility(View.VISIBLE);
                unselectCardView4.setVisibility(View.VISIBLE);

                selectCardView2.setVisibility(View.GONE);
                selectCardView1.setVisibility(View.GONE);
                selectCardView4.setVisibility(View.GONE);
            }
        });

        // Tab 4 never shows a select card. It opens the text editor only when its jump animation
        // ends. The listener is attached again on each click, replacing the previous one, so each
        // finished animation opens one editor.
        unselectCardView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unselectCardView4.startAnimation(jumpAnimation4);

                jumpAnimation4.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) { }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {

                        // If both grids are visible, the item grid and back button hide and the
                        // category grid stays. The other tabs are then closed before the editor
                        // opens.
                        if(itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE){

                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }

                        unselectCardView2.setVisibility(View.VISIBLE);
                        unselectCardView3.setVisibility(View.VISIBLE);
                        unselectCardView1.setVisibility(View.VISIBLE);

                        selectCardView2.setVisibility(View.GONE);
                        selectCardView3.setVisibility(View.GONE);
                        selectCardView1.setVisibility(View.GONE);

                        openTextEditor();
                    }
                });
            }
        });
    }

    /**
     * This callback is left empty. Only the color result in onColorSelected is used.
     */
    @Override
    public void onDialogDismissed(int i) {
    }

    /**
     * The drawable is cleared first so that the background color shows through the empty
     * ImageView. The which argument is not read.
     */
    @Override
    public void onColorSelected(int which, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        blurColor = color;
        hasBlurColor = true;
    }

    // Copies the chosen images into the temp folder and shows them
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        /**
         * These arrays capture the view fields when the task object is constructed, so the task
         * must be created after findViews. Index i pairs with imagePaths[i] and imagePathsTemp[i].
         */
        SubsamplingScaleImageView[] imageViews = {mainImage1, mainImage2, mainImage3};
        ImageView[] selectViews = {selectImage1, selectImage2, selectImage3};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the busy overlay with two gears turning in opposite directions. Only the load
            // listener on the last filled slot hides it.
            processLayout.setVisibility(View.VISIBLE);
            Animation clockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGearView.startAnimation(clockwiseAnimation);
            smallGearView.startAnimation(anticlockwiseAnimation);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on a worker thread and touches only files. A failed copy is logged and the loop
            // moves on, so that slot still loads whatever its temp path holds.
            for(int i = 0; i < imagePaths.length; i++){

                String source = imagePaths[i];
                java.io.File sourceFile = new java.io.File(source);

                String destination = imagePathsTemp[i];
                java.io.File desFile = new java.io.File(destination);

                try {
                    FileUtils.copyFile(sourceFile, desFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after all copies are done. Each slot with a source path
            // shows its temp copy and hides its placeholder; slots beyond the number of paths keep
            // their placeholder. Example: with two paths, slots 0 and 1 fill and slot 2 stays
            // empty.
            for(int i = 0; i < selectViews.length; i++) {

                if(i < imagePaths.length) {

                    imageViews[i].setImage(ImageSource.uri(imagePathsTemp[i]));
                    imageViews[i].setVisibility(View.VISIBLE);
                    selectViews[i].setVisibility(View.GONE);

                    // Only the last filled slot gets a listener, so the busy overlay ends when
                    // that slot's image has loaded, whatever the state of the earlier slots.
                    if (i == imagePaths.length - 1) {

                        imageViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                            @Override
                            public void onReady() {}

                            @Override
                            public void onImageLoaded() {

                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                // Ad loading starts only once the photos are on screen.
                                bannerAd.loadAd();
                                loadInterstitialAd();
                            }

                            // An image that cannot be loaded ends the busy state as well.
                            @Override
                            public void onPreviewLoadError(Exception e) {}

                            // Preview and tile errors do nothing here. Only a failed full load is
                            // forwarded to onImageLoaded.
                            @Override
                            public void onImageLoadError(Exception e) { onImageLoaded(); }

                            @Override
                            public void onTileLoadError(Exception e) {}
                        });
                    }
                }
            }
        }
    }

    /**
     * Starts loading the interstitial. Saving and exiting show it only when isAdLoaded reports
     * true.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    /**
     * Dispatches on request code: 50 is the text editor, 10 is an image URI for the blur layer,
     * and 11 to 13 are FilterActivity results for slots 1 to 3. Any result other than RESULT_OK is
     * ignored. On RESULT_OK, each of these screens must return a data intent, because its extras
     * are read directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 50) {
                if (resultCode == RESULT_OK) {

                    // The Text, Color and Font extras build a new sticker. A missing Color extra
                    // yields 0, which keeps the sticker's default color.
                    overlayText = data.getStringExtra("Text");
                    overlayColor = data.getIntExtra("Color", 0);
                    overlayFont = data.getStringExtra("Font");

                    final TextStickerView textSticker = new TextStickerView(getApplicationContext());
                    // The counter is incremented before use, so the nth text sticker gets id n.
                    // The click handler uses this id to find the sticker in textStickers.
                    textStickerCount++;
                    textSticker.setId(textStickerCount);
                    textSticker.setText(overlayText);
                    if (overlayColor != 0)
                        textSticker.setTextColor(overlayColor);
                    if (overlayFont != null)
                        textSticker.setTextFamily(overlayFont);

                    textStickers.add(textSticker);
                    // New stickers start with their controls hidden, so adding one does not change
                    // which sticker is selected.
                    textSticker.setControlItemsHidden(true);

                    textSticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Tapping a sticker whose controls are shown hides them. Otherwise
                            // only the tapped sticker shows its controls and comes to the front,
                            // and every other text sticker and every image sticker hides its
                            // controls. Example: with text stickers 1 and 2, tapping 2 shows 2's
                            // controls and hides 1's.
                            if (textSticker.isControlItemsShown()) {
                                textSticker.setControlItemsHidden(true);
                            } else {
                                for (int index = 0; index < textStickers.size(); index++) {

                                    if (textStickers.get(index).getId() == view.getId()) {
                                        textStickers.get(index).setControlItemsHidden(false);
                                        textStickers.get(index).bringToFront();
                                    } else {
                                        textStickers.get(index).setControlItemsHidden(true);
                                    }
                                }
                                for (int index = 0; index < imageStickers.size(); index++) {
                                    StickerView sticker = imageStickers.get(index);
                                    if (sticker != null) {
                                        sticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });

                    textLayout.addView(textSticker);
                    // After a text sticker is added, every tab returns to rest, all six tab lists
                    // are cleared and both grids hide.
                    unselectCardView1.setVisibility(View.VISIBLE);
                    unselectCardView2.setVisibility(View.VISIBLE);
                    unselectCardView3.setVisibility(View.VISIBLE);
                    unselectCardView4.setVisibility(View.VISIBLE);

                    optionItemsA.clear();
                    categoryItems.clear();
                    optionItemsB.clear();
                    categoryItemsB.clear();
                    optionItemsC.clear();
                    categoryItemsC.clear();

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // Code 10 takes the ImageUri extra and shows it in the blur layer directly,
                    // without copying it into the temp folder.
                    String path = data.getStringExtra("ImageUri");
                    Uri imagePath = Uri.parse(path);
                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(imagePath);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // FilterActivity returns a URI whose path is copied over the slot's temp file,
                    // so the filtered image becomes the slot's new working copy. A failed copy is
                    // only logged, and the view still reloads from the temp path.
                    String path = data.getStringExtra("ImageUri");
                    Uri imagePath = Uri.parse(path);
                    String source = imagePath.getPath();
                    java.io.File sourceFile = new java.io.File(source);

                    String destination = imagePathsTemp[0];
                    java.io.File desFile = new java.io.File(destination);

                    try {
                        FileUtils.copyFile(sourceFile, desFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Reloading from the same temp path shows the copied result in slot 1.
                    mainImage1.setImage(ImageSource.uri(imagePathsTemp[0]));
                }
            } else if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("ImageUri");
                    Uri imagePath = Uri.parse(path);

                    String source = imagePath.getPath();
                    java.io.File sourceFile = new java.io.File(source);

                    String destination = imagePathsTemp[1];
                    java.io.File desFile = new java.io.File(destination);

                    try {
                        FileUtils.copyFile(sourceFile, desFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Slot 2 reloads its temp copy after the same copy step.
                    mainImage2.setImage(ImageSource.uri(imagePathsTemp[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("ImageUri");
                    Uri imagePath = Uri.parse(path);

                    String source = imagePath.getPath();
                    java.io.File sourceFile = new java.io.File(source);

                    String destination = imagePathsTemp[2];
                    java.io.File desFile = new java.io.File(destination);

                    try {
                        FileUtils.copyFile(sourceFile, desFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Slot 3 reloads its temp copy after the same copy step.
                    mainImage3.setImage(ImageSource.uri(imagePathsTemp[2]));
                }
            }
        }
    }

    /**
     * Request code 50 brings the editor's Text, Color and Font extras back to onActivityResult,
     * which turns them into a text sticker.
     */
    public void openTextEditor() {

        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 50);
    }

    /**
     * Menu for layouts other than position 0. type is the slot index from 0 to 2. The list order
     * fixes the which values: 0 Edit, 1 Change, 2 Set as blur background, 3 Delete, 4 Rotate.
     * Adding or reordering options means changing the switch as well.
     */
    public void showImageEditMenu(final int type) {

        List<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");

        CharSequence[] values = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        if (type == 0) {
                            // Edit sends the slot's temp copy to FilterActivity under request code
                            // 11 plus the slot index, so slot 2 uses 13.
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[0]);
                            startActivityForResult(intent, 11);
                        } else if (type == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[1]);
                            startActivityForResult(intent, 12);
                        } else if (type == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        if (type == 0) {
                            // Change reopens the single-photo gallery with the slot's request
                            // code, so collageCallback1 overwrites that slot's temp copy.
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode1, functionConfig, collageCallback1);
                        } else if (type == 1) {
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode2, functionConfig, collageCallback1);
                        } else if (type == 2) {
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode3, functionConfig, collageCallback1);
                        }
                        break;
                    case 2:
                        // Picasso blurs the slot's temp copy into the blur layer, using
                        // BlurTransformation with both arguments set to 5. Skipping the memory
                        // cache means a copy rewritten at the same path is decoded again rather
                        // than served from an earlier load.
                        blurImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(imagePathsTemp[type]))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        break;
                    case 3:
                        // Delete only hides the view and shows the placeholder. The temp copy
                        // stays on disk until a later pick overwrites it.
                        if (type == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectImage1.setVisibility(View.VISIBLE);
                        } else if (type == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectImage2.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectImage3.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 4:
                        // Rotation changes only how the view displays the copy; the temp copy
                        // itself is not rewritten.
                        rotateImage(type);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Adds 90 to the view's current orientation, modulo 360. Example: 270 becomes (270 + 90) % 360
     * = 0. Because saving draws the views, a saved collage includes the rotation.
     */
    private void rotateImage(int type) {

        SubsamplingScaleImageView[] imageViews = {mainImage1, mainImage2, mainImage3};
        SubsamplingScaleImageView imageView = imageViews[type];
        int degree = imageView.getOrientation();
        degree = (degree + 90) % 360;
        imageView.setOrientation(degree);
    }

    /**
     * Menu for layout position 0, which has no blur option. Here which 2 is Delete and which 3 is
     * Rotate, one lower than in showImageEditMenu.
     */
    public void showImageMenu(final int type) {

        List<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");

        CharSequence[] values = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        if (type == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[0]);
                            startActivityForResult(intent, 11);
                        } else if (type == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[1]);
                            startActivityForResult(intent, 12);
                        } else if (type == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePathsTemp[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        if (type == 0) {
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode1, functionConfig, collageCallback1);
                        } else if (type == 1) {
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode2, functionConfig, collageCallback1);
                        } else if (type == 2) {
                            galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true)).build();
                            GalleryFinal.init(galleryFinal);
                            GalleryFinal.openGallerySingle(requestCode3, functionConfig, collageCallback1);
                        }
                        break;
                    case 2:
                        if (type == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectImage1.setVisibility(View.VISIBLE);
                        } else if (type == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectImage2.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectImage3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        rotateImage(type);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Fills tab 1's category grid with one item per BlurResources.categoryIcons entry, using each
     * index as a decimal-string id. It installs the category and item listeners that the other
     * tabs replace when they open.
     */
    private void showCategoryOptions() {

        categoryItems.clear();
        optionItemsA.clear();
        for(int i = 0; i < BlurResources.categoryIcons.length; i++) {

            categoryItem1 = new CollageItem();
            categoryItem1.setImageResource(BlurResources.categoryIcons[i]);
            categoryItem1.setSelectable(true);
            categoryItem1.setId(i+"");

            categoryItems.add(categoryItem1);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), categoryItems);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView)view.findViewById(R.id.IDText);
                optionItemsA.clear();

                // Category 0 picks a gallery photo for the blur layer, 1 opens a color picker, and
                // 2 and 3 list stock images whose click replaces the blur layer. Any other
                // position only clears optionItemsA.
                if(position == 0){

                    galleryFinal = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, galleryConfig)
                            .setFunctionConfig(functionConfig)
                            .setPauseOnScrollListener(new EditOptions(false, true)).build();
                    GalleryFinal.init(galleryFinal);
                    // blurRequestCode sends the result to collageCallback2 rather than to the slot
                    // callback.
                    GalleryFinal.openGallerySingle(blurRequestCode, functionConfig, collageCallback2);

                }else if(position == 1){
                    // The chosen color comes back through onColorSelected on this activity.
                    ColorPickerDialogFragment colorPicker =
                            ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorPicker.setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPicker.show(getFragmentManager(), "d");
                    Log.e("1", "1");
                }else if(position == 2){

                    // Names and images are read as parallel arrays, so stickerImages1 must be at
                    // least as long as stickerNames1.
                    for(int i = 0; i< BlurResources.stickerNames1.length; i++){

                        optionItem1 = new StickerItem();
                        optionItem1.setType("0");
                        optionItem1.setSelectable(true);
                        optionItem1.setName(BlurResources.stickerNames1[i]);
                        optionItem1.setImageResource(BlurResources.stickerImages1[i]);
                        optionItemsA.add(optionItem1);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    // The grids swap: the categories hide, the item grid shows these images, and
                    // the back button appears so the user can return.
                    itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), optionItemsA));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                }else if(position == 3){

                    // Same parallel-array rule for the second set: stickerImages2 must be at least
                    // as long as stickerNames2.
                    for(int i = 0; i< BlurResources.stickerNames2.length; i++){

                        optionItem1 = new StickerItem();
                        optionItem1.setType("1");
                        optionItem1.setSelectable(true);
                        optionItem1.setSelectable(true);
                        optionItem1.setName(BlurResources.stickerNames2[i]);
                        optionItem1.setImageResource(BlurResources.stickerImages2[i]);
                        optionItemsA.add(optionItem1);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), optionItemsA));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The grid position is used directly as an index into optionItemsA, the same list the
        // current item adapter was built from. The blur layer then shows that item's resource.
        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                if (optionItemsA.get(position).isSelectable()) {
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(optionItemsA.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Tab 2 works like tab 1 but targets overlayImage. Category 0 sets the none drawable, and
     * categories 1 and 2 list frame images from the backgroundNames and backgroundImages arrays.
     */
    private void showBackgroundOptions(){

        categoryItemsB.clear();
        optionItemsB.clear();

        for(int i = 0; i < BlurResources.backgroundCategoryIcons.length; i++) {

            categoryItem2 = new CollageItem();
            categoryItem2.setImageResource(BlurResources.backgroundCategoryIcons[i]);
            categoryItem2.setSelectable(true);
            categoryItem2.setId(i+"");

            categoryItemsB.add(categoryItem2);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), categoryItemsB);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView)view.findViewById(R.id.IDText);
                optionItemsB.clear();

                if(position == 0){

                    // Category 0 takes effect at once, without opening the item grid.
                    overlayImage.setImageResource(R.drawable.none);

                }else if(position == 1){

                    // backgroundImages1 must be at least as long as backgroundNames1, since both
                    // are indexed by i.
                    for(int i = 0; i< BlurResources.backgroundNames1.length; i++){

                        optionItem2 = new StickerItem();
                        optionItem2.setType("0");
                        optionItem2.setSelectable(true);
                        optionItem2.setName(BlurResources.backgroundNames1[i]);
                        optionItem2.setImageResource(BlurResources.backgroundImages1[i]);

                        optionItemsB.add(optionItem2);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), optionItemsB));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }else if(position == 2){

                    for(int i = 0; i< BlurResources.backgroundNames2.length; i++){

                        optionItem2 = new StickerItem();
                        optionItem2.setType("1");
                        optionItem2.setSelectable(true);
                        optionItem2.setName(BlurResources.backgroundNames2[i]);
                        optionItem2.setImageResource(BlurResources.backgroundImages2[i]);

                        optionItemsB.add(optionItem2);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), optionItemsB));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // A frame click replaces overlayImage's drawable, so only the latest frame is shown.
        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                if (optionItemsB.get(position).isSelectable()) {
                    overlayImage.setImageResource(optionItemsB.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Tab 3 lists sticker images. Category 0 reads the first overlayNames/overlayImages pair and
     * category 1 the second. Any other position still switches to the item grid, which then shows
     * an empty list.
     */
    private void showOverlayOptions(){

        categoryItemsC.clear();
        optionItemsC.clear();

        for(int i = 0; i < BlurResources.overlayCategoryIcons.length; i++) {

            categoryItem3 = new CollageItem();
            categoryItem3.setImageResource(BlurResources.overlayCategoryIcons[i]);
            categoryItem3.setSelectable(true);
            categoryItem3.setId(i+"");

            categoryItemsC.add(categoryItem3);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), categoryItemsC);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView)view.findViewById(R.id.IDText);
                optionItemsC.clear();

                if(position == 0){

                    for(int i = 0; i< BlurResources.overlayNames1.length; i++){

                        optionItem3 = new StickerItem();
                        optionItem3.setType("0");
                        optionItem3.setSelectable(true);
                        optionItem3.setName(BlurResources.overlayNames1[i]);
                        optionItem3.setImageResource(BlurResources.overlayImages1[i]);
                        optionItemsC.add(optionItem3);
                    }
                }
                else if(position == 1){

                    for(int i = 0; i< BlurResources.overlayNames2.length; i++){

                        optionItem3 = new StickerItem();
                        optionItem3.setType("1");
                        optionItem3.setSelectable(true);
                        optionItem3.setName(BlurResources.overlayNames2[i]);
                        optionItem3.setImageResource(BlurResources.overlayImages2[i]);
                        optionItemsC.add(optionItem3);
                    }
                }


                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), optionItemsC));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int i, long id) {

                // The counter rises on every item click, even when the item is not selectable, so
                // sticker ids stay unique but can skip numbers.
                imageStickerCount++;

                if (optionItemsC.get(i).isSelectable()) {

                    // Each click creates a new sticker with hidden controls and adds it to
                    // imageStickers and stickerLayout. Tapping it applies the same one-selected
                    // rule as for text stickers, with the two lists swapped.
                    final StickerView sticker = new StickerView(getApplicationContext());

                    sticker.setId(imageStickerCount);
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(optionItemsC.get(i).getImageResource());
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
                            } else {
                                for (int index = 0; index < imageStickers.size(); index++) {

                                    if (imageStickers.get(index).getId() == view.getId()) {
                                        imageStickers.get(index).setControlItemsHidden(false);
                                        imageStickers.get(index).bringToFront();
                                    } else {
                                        imageStickers.get(index).setControlItemsHidden(true);
                                    }
                                }
                                for (int index = 0; index < textStickers.size(); index++) {
                                    TextStickerView textSticker = textStickers.get(index);
                                    if (textSticker != null) {
                                        textSticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });

                    imageStickers.add(sticker);
                    stickerLayout.addView(sticker);
                }
            }
        });
    }

    /**
     * Hides every sticker's controls so they are not drawn, then captures fullImageLayout. The
     * capture is written as a quality-100 JPEG, named by the current time, in PIPCollage on
     * external storage. The media scanner is asked to index it, and then ShareActivitySingle opens
     * with the path. An IO failure is only logged and leaves the screen open.
     */
    private void saveCollage() {

        FileOutputStream outputStream;
        for (int index = 0; index < imageStickers.size(); index++) {

            StickerView sticker = imageStickers.get(index);
            if (sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }

        for (int index = 0; index < textStickers.size(); index++) {

            TextStickerView textSticker = textStickers.get(index);
            if (textSticker != null) {
                textSticker.setControlItemsHidden(true);
            }
        }

        try {

            Bitmap bitmap = captureView(fullImageLayout);
            Date date = new Date();
            // The name has one-second precision, so two saves in the same second write to the same
            // name, and the later one replaces the earlier.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

            String path = Environment.getExternalStorageDirectory() + "/PIPCollage/" + format.format(date) + ".jpeg";
            // The folder is created first because FileOutputStream does not create missing parent
            // directories.
            new File(path).getParentFile().mkdirs();
            outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            File file = new File(path);
            // The scan broadcast lets gallery apps see the new image through the media store.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", path);
            startActivity(intent);
            // The activity finishes before the interstitial is shown, and the ad is shown only if
            // it has loaded.
            finish();

            if(interstitialAd.isAdLoaded()){
                interstitialAd.show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap at the view's current size. The
     * view must already be laid out, since Bitmap.createBitmap throws for a width or height of 0.
     * Example: a 1080 by 1080 view needs 1080 x 1080 x 4 = 4,665,600 bytes.
     */
    public Bitmap captureView(View view){

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save returns false after saveCollage, which on success has already started the share screen
     * and finished this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                saveCollage();
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * While isSaved is false, back shows a confirm dialog instead of leaving. super.onBackPressed
     * is not called here, so the activity closes only through the dialog's buttons.
     */
    @Override
    public void onBackPressed() {

        if(!isSaved){

            new SweetAlertDialog(ThreeCollageFrame.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetDialog) {

                            // Uses the same capture steps as saveCollage, but does not open the
                            // share screen yet. After the image is written, the same dialog turns
                            // into a share prompt.
                            for (int index = 0; index < imageStickers.size(); index++) {

                                StickerView sticker = imageStickers.get(index);
                                if (sticker != null) {
                                    sticker.setControlItemsHidden(true);
                                }
                            }

                            for (int index = 0; index < textStickers.size(); index++) {

                                TextStickerView textSticker = textStickers.get(index);
                                if (textSticker != null) {
                                    textSticker.setControlItemsHidden(true);
                                }
                            }

                            Bitmap bitmap = captureView(fullImageLayout);
                            FileOutputStream outputStream = null;

                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

                            String albumName = "PIPCollage";
                            // A one-element array lets the listeners below read the path, because
                            // locals captured by anonymous classes must be effectively final.
                            final String[] path = {""};
                            path[0] = Environment.getExternalStorageDirectory() + "/" + albumName + "/" + format.format(date) + ".jpeg";
                            new File(path[0]).getParentFile().mkdirs();

                            try { outputStream = new FileOutputStream(path[0]);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File file = new File(path[0]);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            Toast.makeText(getApplicationContext(),"Image Saved in "+file.getAbsolutePath(), Toast.LENGTH_LONG).show();

                            // The warning dialog is reused as a success dialog. Share opens
                            // ShareActivitySingle with the saved path, and Not now just finishes.
                            // Both show the interstitial if it has loaded.
                            sweetDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog shareDialog) {

                                            sweetDialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", path[0]);
                                            startActivity(intent);
                                            finish();

                                            if(interstitialAd.isAdLoaded()){
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog notNowDialog) {

                                            finish();

                                            if(interstitialAd.isAdLoaded()){
                                                interstitialAd.show();
                                            }

                                         }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        // Exit discards the collage: the activity finishes without saving, then
                        // the interstitial shows if it has loaded.
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {

                            ThreeCollageFrame.this.finish();

                            if(interstitialAd.isAdLoaded()){
                                interstitialAd.show();
                            }

                        }
                    })
                    .show();
        }
    }

    /**
     * Resets the tab bar to rest, empties all six tab lists and hides both grids. As a result, an
     * open panel does not stay open when the user leaves for the gallery, filter or text screens.
     */
    @Override
    protected void onPause() {

        Log.i("ON_PAUSE", "CALLED-------------------------");

        unselectCardView1.setVisibility(View.VISIBLE);
        unselectCardView2.setVisibility(View.VISIBLE);
        unselectCardView3.setVisibility(View.VISIBLE);
        unselectCardView4.setVisibility(View.VISIBLE);
        selectCardView1.setVisibility(View.GONE);
        selectCardView2.setVisibility(View.GONE);
        selectCardView3.setVisibility(View.GONE);
        selectCardView4.setVisibility(View.GONE);

        optionItemsA.clear();
        categoryItems.clear();
        optionItemsB.clear();
        categoryItemsB.clear();
        optionItemsC.clear();
        categoryItemsC.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Applies the same reset on return, so each result handler starts from a closed panel and the
     * grids are rebuilt only when a tab is opened again.
     */
    @Override
    protected void onResume() {

        unselectCardView1.setVisibility(View.VISIBLE);
        unselectCardView2.setVisibility(View.VISIBLE);
        unselectCardView3.setVisibility(View.VISIBLE);
        unselectCardView4.setVisibility(View.VISIBLE);
        selectCardView1.setVisibility(View.GONE);
        selectCardView2.setVisibility(View.GONE);
        selectCardView3.setVisibility(View.GONE);
        selectCardView4.setVisibility(View.GONE);

        optionItemsA.clear();
        categoryItems.clear();
        optionItemsB.clear();
        categoryItemsB.clear();
        optionItemsC.clear();
        categoryItemsC.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
