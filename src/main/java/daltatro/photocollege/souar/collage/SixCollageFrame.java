/*
 * Runs a six-slot photo collage screen. It opens one of eight layouts and fills up to six zoomable
 * image slots from paths passed in the intent. The user can then restyle the backdrop, add an
 * overlay image, stickers and text, and save the composed layout as a JPEG. Each slot's current
 * picture lives in a fixed file in tempImagePaths: CopyImagesTask, galleryListener and
 * onActivityResult write those files, and showImageOptions reads them, so edits, replacements and
 * the blur option always act on the same file. Four tool cards open panels that share
 * categoryGrid, itemGrid and backButton, and each catalog loader rebinds both grids' click
 * listeners, so the panel loaded last decides what a grid tap does.
 */
package daltatro.photocollege.souar.collage;

import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;
import daltatro.photocollege.souar.TextFormatActivity;
import daltatro.photocollege.souar.edit.FilterActivity;
import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
import daltatro.photocollege.souar.res.CategoryAdapter;
import daltatro.photocollege.souar.res.CollageItem;
import daltatro.photocollege.souar.res.OptionAdapter;
import daltatro.photocollege.souar.res.BlurResources;
import daltatro.photocollege.souar.res.StickerItem;
import daltatro.photocollege.souar.sticker.StickerView;
import daltatro.photocollege.souar.sticker.TextStickerView;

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
 * Implements the colour-picker dialog's listener; its two methods near the end receive a dialogId,
 * and onColorSelected also receives a color that it applies to blurImage.
 */
public class SixCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * View references set by bindViews; listeners read them at tap time, not when the listener
     * was attached.
     */
    private ImageView overlayImage = null;
    private ImageView blurImage = null;
    private ImageView backButton = null;
    private ImageView selectImage1 = null;
    private ImageView selectImage2 = null;
    private ImageView selectImage3 = null;
    private ImageView selectImage4 = null;
    private ImageView selectImage5 = null;
    private ImageView selectImage6 = null;
    /**
     * Request code paired with previewListener, which ignores any result carrying a different
     * code; being static, one value serves every instance.
     */
    private static int blurRequestCode = 150;
    /**
     * A visible selectCard means that tool's panel is open and its unselectCard is hidden;
     * backButton checks which selectCard is visible to decide which catalog to reload.
     */
    LinearLayout selectCard2;
    LinearLayout selectCard3;
    LinearLayout selectCard4;
    LinearLayout unselectCard1;
    LinearLayout unselectCard2;
    LinearLayout unselectCard3;
    LinearLayout unselectCard4;
    ImageView backgroundBlurLayer;

    /**
     * Assigned 1000 to 6000 in onCreate, one per slot; galleryListener compares the incoming code
     * against each to pick the slot and its temp file, so the six values must stay distinct. They
     * are null until onCreate runs, and the == comparisons unbox them.
     */
    Integer galleryRequestCode1;
    Integer galleryRequestCode2;
    Integer galleryRequestCode3;
    Integer galleryRequestCode4;
    Integer galleryRequestCode5;
    Integer galleryRequestCode6;

    /**
     * Rebuilt from galleryTheme, galleryStyle and galleryFunctions on every launch and handed to
     * GalleryFinal just before the request call that follows it.
     */
    cn.finalteam.galleryfinal.CoreConfig galleryCore;
    ImageLoader galleryTheme;
    EditOptions photoConfig;
    ThemeConfig galleryStyle;
    FunctionConfig galleryFunctions;

    /**
     * Source paths from the "Path" intent extra; CopyImagesTask pairs imagePaths[i] with
     * tempImagePaths[i], so at most six entries fit.
     */
    String[] imagePaths;

    LinearLayout bannerAdLayout;

    /**
     * StickerViews made in the third panel are added to stickerLayout, and TextStickerViews from
     * the text editor to textLayout.
     */
    FrameLayout stickerLayout;
    FrameLayout textLayout;

    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * Cleared and refilled on every result from either listener, so it only ever holds the latest
     * selection; both listeners read element 0.
     */
    private List<PhotoInfo> selectedPhotos;
    private AdView bannerAdView;

    ImageView imageWithoutTextSticker;
    ImageView imageWithTextSticker;
    ImageView imageWithoutTextBackground;
    ImageView imageWithTextBackground;
    ImageView imageWithoutTextOverlay;
    ImageView imageWithTextOverlay;

    /**
     * One jump animation per tool card; keeping them separate means the end listener attached to
     * jumpAnimation4 never fires for the other cards.
     */
    Animation jumpAnimation1;
    Animation jumpAnimation2;
    Animation jumpAnimation3;
    Animation jumpAnimation4;

    /**
     * Slot k (0 to 5) uses mainImage(k+1), selectImage(k+1), tempImagePaths[k] and
     * showImageOptions(k); the numbering must stay aligned across all four.
     */
    SubsamplingScaleImageView mainImage1;
    private InterstitialAd interstitialAd;
    SubsamplingScaleImageView mainImage2;
    SubsamplingScaleImageView mainImage3;
    SubsamplingScaleImageView mainImage4;
    SubsamplingScaleImageView mainImage5;
    SubsamplingScaleImageView mainImage6;

    /**
     * Root view that captureView draws into the saved bitmap; whatever is visible inside it at
     * save time ends up in the JPEG.
     */
    RelativeLayout fullImageLayout;
    /**
     * Scratch references reused while building catalogs; each loop iteration assigns a fresh
     * object before adding it, so entries already in a list are not changed.
     */
    CollageItem frameCatalogItem;
    CollageItem backgroundCatalogItem;
    CollageItem overlayCatalogItem;
    StickerItem stickerItem;
    StickerItem backgroundItem;
    StickerItem overlayItem;

    TextView selectedIdText;

    Toolbar toolbar;

    /**
     * Progress overlay shown by CopyImagesTask while the slots load; the gears spin until the last
     * filled slot's onImageLoaded callback clears their animations and hides the layout.
     */
    RelativeLayout processLayout;
    ImageView bigGear;
    ImageView smallGear;


    LinearLayout selectCard1;
    /**
     * Indexed by the "Position" intent extra in onCreate, so that extra must be 0 to 7; every
     * layout here must contain each id bindViews looks up.
     */
    public Integer[] frameLayouts = {R.layout.six_collage_frame1, R.layout.six_collage_frame2, R.layout.six_collage_frame3, R.layout.six_collage_frame4,
            R.layout.six_collage_frame5, R.layout.six_collage_frame6, R.layout.six_collage_frame7, R.layout.six_collage_frame8};

    /**
     * Written by onColorSelected when a color arrives; previewListener sets colorChanged back to
     * false when a picture replaces the color.
     */
    int backgroundColor = 0;
    Boolean colorChanged = false;
    /**
     * onBackPressed shows its save-or-exit dialog only while this is false.
     */
    Boolean saved = false;
    /**
     * Values from the latest text editor result (request 50); a textColor of 0 or a null fontName
     * leaves the new TextStickerView with its own default for that property.
     */
    String textValue = null;
    String fontName = null;
    int textColor = 0;
    private ArrayList<CollageItem> frameCatalog = new ArrayList();
    private ArrayList<StickerItem> frameItems = new ArrayList();
    private ArrayList<CollageItem> backgroundCatalog = new ArrayList();
    private ArrayList<StickerItem> backgroundItems = new ArrayList();
    private ArrayList<CollageItem> overlayCatalog = new ArrayList();
    private ArrayList<StickerItem> overlayItems = new ArrayList();
    private ArrayList<String> pathList1 = new ArrayList<String>();
    private ArrayList<String> pathList2 = new ArrayList<String>();
    private ArrayList<String> pathList3 = new ArrayList<String>();
    private ArrayList<String> pathList4 = new ArrayList<String>();
    private ArrayList<String> pathList5 = new ArrayList<String>();
    private ArrayList<String> pathList6 = new ArrayList<String>();
    private ArrayList<String> pathList7 = new ArrayList<String>();
    private ArrayList<String> pathList8 = new ArrayList<String>();
    private ArrayList<String> pathList9 = new ArrayList<String>();
    private ArrayList<String> pathList10 = new ArrayList<String>();
    private ArrayList<String> pathList11 = new ArrayList<String>();
    private ArrayList<String> pathList12 = new ArrayList<String>();
    private ArrayList<String> pathList13 = new ArrayList<String>();
    private ArrayList<String> pathList14 = new ArrayList<String>();
    private ArrayList<String> pathList15 = new ArrayList<String>();
    private ArrayList<String> pathList16 = new ArrayList<String>();
    private ArrayList<String> pathList17 = new ArrayList<String>();
    private ArrayList<String> pathList18 = new ArrayList<String>();
    private ArrayList<String> pathList19 = new ArrayList<String>();
    private ArrayList<String> pathList20 = new ArrayList<String>();
    private ArrayList<String> pathList21 = new ArrayList<String>();

    /**
     * Slot k's working file is tempImagePaths[k] in the hidden .pipcollagetemp folder on external
     * storage. The names are fixed, so each session overwrites the files left by the previous one.
     */
    String[] tempImagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
            + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
                    + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
                    + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
                    + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
                    + File.separator + "IMG5.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
                    + File.separator + "IMG6.jpeg"};
    /**
     * Used as view ids for new stickers and texts, starting at 1. Each click handler compares ids
     * only within its own list, so a sticker and a text with the same id do not interfere.
     */
    int stickerCount = 0;
    int textCount = 0;
    /**
     * Every sticker and text added is kept here, so saving can hide all control handles and a tap
     * on one item can hide the handles of all the others.
     */
    private ArrayList<StickerView> stickers = new ArrayList();
    private ArrayList<TextStickerView> texts = new ArrayList();
    /**
     * Result listener for the six slot requests. The (int, String) overload shows the error text.
     * The (int, List<PhotoInfo>) overload matches the request code to a slot, decodes the first selected
     * file, writes it as a quality-100 JPEG to that slot's temp file and shows it. Re-encoding
     * into tempImagePaths[k] makes that file the one Edit, Change and the blur option later read.
     */
    private GalleryFinal.OnHanlderResultCallback galleryListener = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            FileOutputStream out2;
            FileOutputStream out3;
            FileOutputStream out4;
            FileOutputStream out5;
            // The previous selection is dropped first, and element 0 of the new list is read
            // straight away, so the list must be non-empty when this runs.
            selectedPhotos.clear();
            selectedPhotos.addAll(resultList);
            // The String from getPhotoPath() on the first element is used below as a file path for
            // BitmapFactory.decodeFile.
            String imagePath = selectedPhotos.get(0).getPhotoPath();
            FileOutputStream out;
            // Example: a request started from selectImage3, or from Change on index 2, arrives
            // with 3000, matches galleryRequestCode3, and ends up in IMG3.jpeg and mainImage3.
            if (requestCode == galleryRequestCode1) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    // The folder is created on demand before writing; File.mkdir creates only the
                    // last directory, so external storage itself must already exist.
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG1.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out = new FileOutputStream(myFile);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    // BitmapFactory does not apply EXIF rotation and compress writes only pixels,
                    // so the temp file keeps the stored pixel orientation; the Rotate menu option
                    // turns the view afterwards.
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Swapping visibility replaces the placeholder with the zoomable view; recycle() is
                    // called on that view before setImage loads the freshly written temp file.
                    selectImage1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource
                            .uri(tempImagePaths[0]));
                }
            } else if (requestCode == galleryRequestCode2) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG2.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out2 = new FileOutputStream(myFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out2);
                    try {
                        out2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource
                            .uri(tempImagePaths[1]));
                }
            } else if (requestCode == galleryRequestCode3) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG3.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out3 = new FileOutputStream(myFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out3);
                    try {
                        out3.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource
                            .uri(tempImagePaths[2]));
                }
            } else if (requestCode == galleryRequestCode4) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG4.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out4 = new FileOutputStream(myFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out4);
                    try {
                        out4.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage4.setVisibility(View.GONE);
                    mainImage4.setVisibility(View.VISIBLE);
                    mainImage4.recycle();
                    mainImage4.setImage(ImageSource
                            .uri(tempImagePaths[3]));
                }
            } else if (requestCode == galleryRequestCode5) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG5.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out5 = new FileOutputStream(myFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out5);
                    try {
                        out5.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage5.setVisibility(View.GONE);
                    mainImage5.setVisibility(View.VISIBLE);
                    mainImage5.recycle();
                    mainImage5.setImage(ImageSource
                            .uri(tempImagePaths[4]));
                }
            } else if (requestCode == galleryRequestCode6) {
                if (resultList != null) {
                    Bitmap leftImage;
                    leftImage = BitmapFactory.decodeFile(imagePath);
                    if (leftImage == null) {
                        onHanlderFailure(requestCode, "Could not open the photo");
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    String fName = "IMG6.jpeg";
                    File myFile = new File(path + File.separator + fName);
                    try {
                        out = new FileOutputStream(myFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onHanlderFailure(requestCode, "Could not copy the photo");
                        return;
                    }
                    leftImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage6.setVisibility(View.GONE);
                    mainImage6.setVisibility(View.VISIBLE);
                    mainImage6.recycle();
                    mainImage6.setImage(ImageSource
                            .uri(tempImagePaths[5]));
                }
            }
        }
    };
    /**
     * Result listener for the backdrop photo request started from category 0 of the first panel.
     * Only results carrying blurRequestCode are handled: the chosen file goes into blurImage
     * through Picasso with MemoryPolicy.NO_CACHE.
     */
    private GalleryFinal.OnHanlderResultCallback previewListener = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderFailure(int appReqCode, String errMsg) {

            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onHanlderSuccess(int reqCode, List<PhotoInfo> resList) {

            selectedPhotos.clear();
            selectedPhotos.addAll(resList);
            String imagePath = selectedPhotos.get(0).getPhotoPath();

            if (reqCode == blurRequestCode) {
                if (resList != null) {
                    Picasso.with(getApplicationContext()).load(new File(imagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);

                    // colorChanged is reset because the backdrop now shows a picture instead of
                    // the flat color chosen earlier.
                    colorChanged = false;

                }
            }

        }
    };

    /**
     * Adds 90 to slot position's orientation and wraps with % 360, so 270 becomes (270 + 90) % 360
     * = 0; position must be 0 to 5. Only the view changes, so the temp file keeps its pixels, and
     * Edit and the blur option still read the unrotated image.
     */
    private void rotateImage(int position) {
        SubsamplingScaleImageView[] iv = {mainImage1, mainImage2, mainImage3, mainImage4, mainImage5, mainImage6};
        iv[position].setOrientation((iv[position].getOrientation() + 90) % 360);
    }

    /**
     * Wires the back button and the eight tool cards, which come in select and unselect pairs.
     * Tapping an unselectCard opens that tool: it shows the selectCard and the category grid,
     * loads the catalog and resets the other cards. Tapping a selectCard closes the panel.
     * bindViews must have run first.
     */
    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from itemGrid to categoryGrid for whichever panel is open, checking
                // panels 1, 2 and 3 in that order; reloading the catalog rebuilds its list and
                // reattaches both grid listeners for that panel.
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadStickerCatalog();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundCatalog();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayCatalog();
                }
            }
        });

        // Closes the first panel: hides selectCard1, shows all four unselectCards and hides both
        // grids and the back button. The catalog lists are left as they are and rebuilt the next
        // time the panel opens.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageWithoutTextBackground.startAnimation(jumpAnimation1);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });


        // Same close sequence for the second panel.
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageWithoutTextOverlay.startAnimation(jumpAnimation2);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Same close sequence for the third panel.
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextSticker.startAnimation(jumpAnimation3);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Opens the first panel, which loadStickerCatalog drives and which changes blurImage. If
        // another panel's selectCard is still visible, that panel's icon is animated as it closes.
        // The catalog load replaces the grid listeners the previous panel installed.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    imageWithoutTextOverlay.startAnimation(jumpAnimation2);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    imageWithoutTextSticker.startAnimation(jumpAnimation3);
                }
                imageWithTextBackground.startAnimation(jumpAnimation1);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadStickerCatalog();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the second panel, which loadBackgroundCatalog drives and which changes only
        // overlayImage.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextOverlay.startAnimation(jumpAnimation2);

                if (selectCard1.getVisibility() == View.VISIBLE) {
                    imageWithoutTextBackground.startAnimation(jumpAnimation1);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    imageWithoutTextSticker.startAnimation(jumpAnimation3);
                }
                imageWithTextOverlay.startAnimation(jumpAnimation2);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadBackgroundCatalog();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the third panel, which loadOverlayCatalog drives and whose items become
        // StickerViews.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithTextSticker.startAnimation(jumpAnimation3);
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    imageWithoutTextBackground.startAnimation(jumpAnimation1);
                }
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    imageWithoutTextOverlay.startAnimation(jumpAnimation2);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayCatalog();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard2.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // The text tool has no panel. The card jumps, and when jumpAnimation4 ends the other
        // panels close and openTextEditor runs. The listener is set right after startAnimation and
        // replaced on every tap, so only the latest one runs; it still fires, because the end is
        // reported later on the UI thread.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                unselectCard4.startAnimation(jumpAnimation4);

                jumpAnimation4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // The view collapses to the category grid only in the state where both
                        // grids are visible at once.
                        if (itemGrid.getVisibility() == View.VISIBLE) {
                            if (categoryGrid.getVisibility() == View.VISIBLE) {
                                itemGrid.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                                categoryGrid.setVisibility(View.VISIBLE);
                            }
                        }
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);

                        openTextEditor();
                    }
                });
            }
        });


    }

    /**
     * Looks up every view by id in the layout chosen in onCreate, so it must run after
     * setContentView. The view fields are set here, and an id missing from the chosen
     * layout leaves its field null.
     */
    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        mainImage5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        mainImage6 = (SubsamplingScaleImageView) findViewById(R.id.img_main6);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        selectImage1 = (ImageView) findViewById(R.id.img_main_select1);
        selectImage2 = (ImageView) findViewById(R.id.img_main_select2);
        selectImage3 = (ImageView) findViewById(R.id.img_main_select3);
        selectImage4 = (ImageView) findViewById(R.id.img_main_select4);
        selectImage5 = (ImageView) findViewById(R.id.img_main_select5);
        selectImage6 = (ImageView) findViewById(R.id.img_main_select6);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        imageWithoutTextSticker = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        imageWithTextSticker = (ImageView) findViewById(R.id.ImageWithTextSticker);
        imageWithoutTextBackground = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        imageWithTextBackground = (ImageView) findViewById(R.id.ImageWithTextBackground);
        imageWithoutTextOverlay = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        imageWithTextOverlay = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Starts loading the interstitial; CopyImagesTask calls this once the last filled slot reports
     * onImageLoaded. The save and exit paths show the ad only if isAdLoaded is true by then.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    /**
     * Handles the Save menu item. Hides every sticker and text handle, renders fullImageLayout to
     * a bitmap, writes it as a timestamped JPEG under PIPCollage on external storage and asks the
     * media scanner to index it, making the PIPCollage folder if it is missing. Then it opens
     * ShareActivitySingle with the path and finishes.
     */
    private void saveCollage() {
        // Handles must be hidden before captureView, because drawing the layout captures exactly
        // what is on screen inside it; null entries are skipped.
        for (int n = 0; n < stickers.size(); n++) {
            StickerView sticker = stickers.get(n);
            if (sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }
        for (int n = 0; n < texts.size(); n++) {
            TextStickerView text = texts.get(n);
            if (text != null) {
                text.setControlItemsHidden(true);
            }
        }
        try {
            Bitmap bitmap = captureView(fullImageLayout);
            Date now = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            FileOutputStream out;
            // The file name has one-second resolution, so two saves within the same second write
            // to the same path.
            String path = (Environment.getExternalStorageDirectory() + "/PIPCollage/") + df.format(now) + ".jpeg";
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File file = new File(path);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Broadcast the Media Scanner Intent to trigger it
            mediaScanIntent.setData(Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", path);
            startActivity(intent);
            // finish only schedules teardown, so the ad check and show below still run in this
            // call.
            finish();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the first panel, whose category positions are fixed. Position 0 builds galleryCore
     * and hands it to GalleryFinal with blurRequestCode and previewListener. Position 1 shows the afzkl
     * colorpicker dialog. Positions 2 and 3 list frameImages1 or frameImages2 in itemGrid, and
     * tapping an item sets that drawable on blurImage. Other positions do nothing, so the order of
     * frameCategoryIcons must match these branches.
     */
    private void loadStickerCatalog() {
        frameCatalog.clear();
        frameItems.clear();
        for (int a = 0; a < BlurResources.categoryIcons.length; a++) {
            frameCatalogItem = new CollageItem();
            frameCatalogItem.setImageResource(BlurResources.categoryIcons[a]);
            frameCatalogItem.setSelectable(true);
            // The id is the loop index as text, so it follows the same positions the click
            // listener tests.
            frameCatalogItem.setId("" + a);
            frameCatalog.add(frameCatalogItem);

        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), frameCatalog));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                // itemGrid's listener indexes frameItems directly, so the list is cleared and
                // refilled before itemGrid gets a new adapter built from it.
                frameItems.clear();
                if (position == 0) {
                    galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                            .setFunctionConfig(galleryFunctions)
                            .setPauseOnScrollListener(new EditOptions(false, true))
                            .build();
                    GalleryFinal.init(galleryCore);
                    GalleryFinal.openGallerySingle(blurRequestCode, galleryFunctions, previewListener);
                } else if (position == 1) {
                    // This activity implements the dialog's listener, and its onColorSelected
                    // below applies a reported color to blurImage; the dialog is
                    // shown through the platform FragmentManager under the tag "d".
                    ColorPickerDialogFragment colorDialog =
                            ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorDialog.setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorDialog.show(getFragmentManager(), "d");

                } else if (position == 2) {
                    // Labels and images are read with the same index b, so frameImages1 must have
                    // at least as many entries as frameLabels1.
                    for (int b = 0; b < BlurResources.stickerNames1.length; b++) {
                        stickerItem = new StickerItem();
                        stickerItem.setType("0");
                        stickerItem.setSelectable(true);
                        stickerItem.setName(BlurResources.stickerNames1[b]);
                        stickerItem.setImageResource(BlurResources.stickerImages1[b]);
                        frameItems.add(stickerItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), frameItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    for (int b = 0; b < BlurResources.stickerNames2.length; b++) {
                        stickerItem = new StickerItem();
                        stickerItem.setType("1");
                        stickerItem.setSelectable(true);
                        stickerItem.setName(BlurResources.stickerNames2[b]);
                        stickerItem.setImageResource(BlurResources.stickerImages2[b]);
                        frameItems.add(stickerItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                // position indexes frameItems, which is the list the current adapter was built
                // from. A color set by onColorSelected is a background, not the drawable, so it
                // stays behind the new image.
                if (frameItems.get(position).isSelectable()) {
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(frameItems.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Builds the second panel, which only changes overlayImage. Category 0 sets the none drawable
     * directly, categories 1 and 2 list backgroundImages1 or backgroundImages2 in itemGrid, and
     * tapping an item puts it on overlayImage. Its itemGrid listener replaces the one any other
     * panel installed.
     */
    private void loadBackgroundCatalog() {
        backgroundCatalog.clear();
        backgroundItems.clear();
        for (int a = 0; a < BlurResources.backgroundCategoryIcons.length; a++) {
            backgroundCatalogItem = new CollageItem();
            backgroundCatalogItem.setImageResource(BlurResources.backgroundCategoryIcons[a]);
            backgroundCatalogItem.setSelectable(true);
            backgroundCatalogItem.setId("" + a);
            backgroundCatalog.add(backgroundCatalogItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundCatalog));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                backgroundItems.clear();
                // Category 0 clears the overlay at once and never opens itemGrid.
                if (position == 0) {
                    overlayImage.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // backgroundLabels1 and backgroundImages1 are read with the same index, so the
                    // image array must be at least as long as the label array.
                    for (int d = 0; d < BlurResources.backgroundNames1.length; d++) {
                        backgroundItem = new StickerItem();
                        backgroundItem.setType("0");
                        backgroundItem.setSelectable(true);
                        backgroundItem.setName(BlurResources.backgroundNames1[d]);
                        backgroundItem.setImageResource(BlurResources.backgroundImages1[d]);
                        backgroundItems.add(backgroundItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int d = 0; d < BlurResources.backgroundNames2.length; d++) {
                        backgroundItem = new StickerItem();
                        backgroundItem.setType("1");
                        backgroundItem.setSelectable(true);
                        backgroundItem.setSelectable(true);
                        backgroundItem.setName(BlurResources.backgroundNames2[d]);
                        backgroundItem.setImageResource(BlurResources.backgroundImages2[d]);
                        backgroundItems.add(backgroundItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                // position indexes backgroundItems, the list the current itemGrid adapter was
                // built from.
                if (backgroundItems.get(position).isSelectable()) {
                    overlayImage.setImageResource(backgroundItems.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Builds the third panel, whose items become movable stickers. Any category opens itemGrid,
     * and categories past 1 show an empty grid. Each item tap creates a new StickerView with a
     * fresh id and adds it to stickers and stickerLayout, so tapping the same item twice gives two
     * stickers.
     */
    private void loadOverlayCatalog() {
        overlayCatalog.clear();
        overlayItems.clear();
        for (int a = 0; a < BlurResources.overlayCategoryIcons.length; a++) {
            overlayCatalogItem = new CollageItem();
            overlayCatalogItem.setImageResource(BlurResources.overlayCategoryIcons[a]);
            overlayCatalogItem.setSelectable(true);
            overlayCatalogItem.setId("" + a);
            overlayCatalog.add(overlayCatalogItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayCatalog));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                if (position == 0) {
                    for (int d = 0; d < BlurResources.overlayNames1.length; d++) {
                        overlayItem = new StickerItem();
                        overlayItem.setType("0");
                        overlayItem.setSelectable(true);
                        overlayItem.setName(BlurResources.overlayNames1[d]);
                        overlayItem.setImageResource(BlurResources.overlayImages1[d]);
                        overlayItems.add(overlayItem);
                    }
                } else if (position == 1) {
                    for (int d = 0; d < BlurResources.overlayNames2.length; d++) {
                        overlayItem = new StickerItem();
                        overlayItem.setType("1");
                        overlayItem.setSelectable(true);
                        overlayItem.setName(BlurResources.overlayNames2[d]);
                        overlayItem.setImageResource(BlurResources.overlayImages2[d]);
                        overlayItems.add(overlayItem);
                    }
                }
                // Runs for every position, so tapping a category past 1 leaves an empty item list
                // visible with the back button.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new OptionAdapter(getApplicationContext(), overlayItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter rises before the isSelectable check, so ids can skip values, but they
                // stay unique because the counter never goes down.
                stickerCount++;
                if (overlayItems.get(position).isSelectable()) {

                    StickerView sticker = new StickerView(getApplicationContext());
                    sticker.setId(stickerCount);
                    // New stickers start with handles hidden; the first tap on a sticker shows its
                    // handles.
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(overlayItems.get(position).getImageResource());
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
                            } else {
                                for (int n = 0; n < stickers.size(); n++) {
                                    if (stickers.get(n).getId() == v.getId()) {
                                        stickers.get(n).setControlItemsHidden(false);
                                        stickers.get(n).bringToFront();
                                    } else {
                                        stickers.get(n).setControlItemsHidden(true);
                                    }
                                }
                                for (int n = 0; n < texts.size(); n++) {
                                    TextStickerView text = texts.get(n);
                                    if (text != null) {
                                        text.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    stickers.add(sticker);
                    stickerLayout.addView(sticker);

                }
            }
        });
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of v's current size and returns that bitmap. v must
     * already be laid out, because a zero width or height makes createBitmap throw
     * IllegalArgumentException. Example: a 1080 by 1080 layout needs 1080 * 1080 * 4 = 4,665,600
     * bytes of pixels.
     */
    public Bitmap captureView(View v) {

        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);

        return returnedBitmap;
    }

    /**
     * Starts TextFormatActivity with request code 50; onActivityResult turns the returned Text,
     * Color and Font extras into a TextStickerView.
     */
    public void openTextEditor() {
        Intent textFormat = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(textFormat, 50);
    }

    /**
     * Required by the implemented listener type; nothing happens for this callback.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Switches the backdrop to a flat color: removing the drawable lets the background color show,
     * and colorChanged records the choice. dialogId is not checked, so any dialog reporting here
     * recolors blurImage.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        backgroundColor = color;
        colorChanged = true;
    }

    /**
     * Long-press menu for slot index, which must be 0 to 5. The tapped item's position picks the
     * action: 0 Edit, 1 Change, 2 set blurImage from this slot's file, 3 Delete, 4 Rotate.
     * Reordering Options therefore changes which branch runs. The file-based actions find the
     * slot's picture through tempImagePaths[index].
     */
    public void showImageOptions(final int index) {
        final List<String> Options = new ArrayList<String>();

        Options.add("Edit");
        Options.add("Change");
        Options.add("Set as blur background");
        Options.add("Delete");
        Options.add("Rotate");

        final CharSequence[] items = Options.toArray(new String[Options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:

                        // Edit uses request code 11 + index. Example: index 4 sends
                        // tempImagePaths[4] with code 15, and the 15 branch of onActivityResult
                        // writes the result back to tempImagePaths[4] and reloads mainImage5.
                        if (index == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (index == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (index == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (index == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[3]);
                            startActivityForResult(intent, 14);
                        } else if (index == 4) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[4]);
                            startActivityForResult(intent, 15);
                        } else if (index == 5) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[5]);
                            startActivityForResult(intent, 16);
                        }
                        break;

                    case 1:
                        // Change repeats the placeholder tap's setup with galleryRequestCode(index
                        // + 1), so the result reaches the same galleryListener branch and
                        // overwrites the same temp file.
                        if (index == 0) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode1, galleryFunctions, galleryListener);
                        } else if (index == 1) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode2, galleryFunctions, galleryListener);
                        } else if (index == 2) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode3, galleryFunctions, galleryListener);
                        } else if (index == 3) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode4, galleryFunctions, galleryListener);
                        } else if (index == 4) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode5, galleryFunctions, galleryListener);
                        } else if (index == 5) {
                            galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                                    .setFunctionConfig(galleryFunctions)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(galleryCore);
                            GalleryFinal.openGallerySingle(galleryRequestCode6, galleryFunctions, galleryListener);
                        }
                        break;

                    case 2:

                        // Reads the slot's temp file, not the on-screen view, so a Rotate applied
                        // to the slot does not show here; the chain passes a BlurTransformation
                        // created with 5 and 5 before the image reaches blurImage.
                        blurImage.setImageDrawable(null);

                        Picasso.with(getApplicationContext())
                                .load(new File(tempImagePaths[index]))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImage);

                        break;

                    case 3:
                        // Delete only swaps the views: the temp file and the view's image remain,
                        // so Edit or the blur option could still read the old file until a new
                        // pick overwrites it.
                        if (index == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectImage1.setVisibility(View.VISIBLE);
                        } else if (index == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectImage2.setVisibility(View.VISIBLE);
                        } else if (index == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectImage3.setVisibility(View.VISIBLE);
                        } else if (index == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectImage4.setVisibility(View.VISIBLE);
                        } else if (index == 4) {
                            mainImage5.setVisibility(View.GONE);
                            selectImage5.setVisibility(View.VISIBLE);
                        } else if (index == 5) {
                            mainImage6.setVisibility(View.GONE);
                            selectImage6.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 4:
                        rotateImage(index);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Dispatches by request code: 50 adds a text sticker, 10 loads ImageUri into blurImage, and 11
     * to 16 take FilterActivity's output for slots 0 to 5. Results that are not RESULT_OK are
     * ignored entirely.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 50) {
                if (resultCode == -1) {
                    textValue = data.getStringExtra("Text");
                    // Color defaults to 0 when absent, and 0 is treated below as no color, so an
                    // explicit fully transparent color of 0 is also skipped.
                    textColor = data.getIntExtra("Color", 0);
                    fontName = data.getStringExtra("Font");
                    final TextStickerView text = new TextStickerView(getApplicationContext());
                    // Incremented before setId, so the first text gets id 1.
                    textCount++;
                    text.setId(textCount);
                    text.setText(textValue);
                    if (textColor != 0) {
                        text.setTextColor(textColor);
                    }
                    if (fontName != null) {
                        text.setTextFamily(fontName);
                    }
                    // Added to texts before its listener exists; the listener looks texts up by
                    // id, so the entry is present before any tap can arrive.
                    texts.add(text);
                    text.setControlItemsHidden(true);
                    text.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirrors the sticker handler: shows handles on the tapped text only,
                            // raises it, and hides every sticker's handles.
                            if (text.isControlItemsShown()) {
                                text.setControlItemsHidden(true);
                            } else {
                                for (int n = 0; n < texts.size(); n++) {
                                    if (texts.get(n).getId() == v.getId()) {
                                        texts.get(n).setControlItemsHidden(false);
                                        texts.get(n).bringToFront();
                                    } else {
                                        texts.get(n).setControlItemsHidden(true);
                                    }
                                }
                                for (int n = 0; n < stickers.size(); n++) {
                                    StickerView sticker = stickers.get(n);
                                    if (sticker != null) {
                                        sticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    textLayout.addView(text);
                    // After adding the text, every panel is reset to closed and all catalog lists
                    // are cleared, the same reset onPause and onResume perform.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    frameItems.clear();
                    frameCatalog.clear();
                    backgroundItems.clear();
                    backgroundCatalog.clear();
                    overlayItems.clear();
                    overlayCatalog.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == -1) {
                    // ImageUri is parsed and passed to setImageURI as it is, after the old
                    // drawable is cleared.
                    String photoPath = data.getStringExtra("ImageUri");
                    Uri bitmap = Uri.parse(photoPath);
                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(bitmap);
                }
            } else if (requestCode == 11) {
                if (resultCode == -1) {
                    // Only the path part of the returned URI is used as a File. The result is
                    // passed with tempImagePaths[0] to FileUtils.copyFile, and mainImage1
                    // reloads from that path. If that call throws, the trace is printed and the
                    // slot reloads whatever the temp file still holds.
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[0];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage1.setImage(ImageSource
                            .uri(tempImagePaths[0]));
                }
            } else if (requestCode == 12) {
                // Same as request 11, for slot 1, tempImagePaths[1] and mainImage2.
                if (resultCode == -1) {
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[1];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage2.setImage(ImageSource
                            .uri(tempImagePaths[1]));
                }
            } else if (requestCode == 13) {
                // Same as request 11, for slot 2, tempImagePaths[2] and mainImage3.
                if (resultCode == -1) {
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[2];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage3.setImage(ImageSource
                            .uri(tempImagePaths[2]));
                }
            } else if (requestCode == 14) {
                // Same as request 11, for slot 3, tempImagePaths[3] and mainImage4.
                if (resultCode == -1) {
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[3];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage4.setImage(ImageSource
                            .uri(tempImagePaths[3]));
                }
            } else if (requestCode == 15) {
                // Same as request 11, for slot 4, tempImagePaths[4] and mainImage5.
                if (resultCode == -1) {
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[4];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage5.setImage(ImageSource
                            .uri(tempImagePaths[4]));
                }
            } else if (requestCode == 16) {
                // Same as request 11, for slot 5, tempImagePaths[5] and mainImage6.
                if (resultCode == -1) {
                    String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File source = new File(path);
                    String destination = tempImagePaths[5];

                    File dest = new File(destination);
                    try {
                        FileUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage6.setImage(ImageSource
                            .uri(tempImagePaths[5]));
                }
            }
        }


    }


    /**
     * While saved is false, back shows a SweetAlertDialog with "Save" and "Exit" buttons instead of
     * leaving.
     * When saved is true the press does nothing, because super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (!saved) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {

                            // Same handle hiding and capture as saveCollage, done inline so the
                            // same sweetDialog can then be reused for the share prompt.
                            for (int n = 0; n < stickers.size(); n++) {
                                StickerView sticker = stickers.get(n);
                                if (sticker != null) {
                                    sticker.setControlItemsHidden(true);
                                }
                            }
                            for (int n = 0; n < texts.size(); n++) {
                                TextStickerView text = texts.get(n);
                                if (text != null) {
                                    text.setControlItemsHidden(true);
                                }
                            }
                            Bitmap bitmap = captureView(fullImageLayout);
                            Date now = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            FileOutputStream out = null;
                            // The name has one-second resolution like saveCollage's, so a save
                            // through either path within the same second targets the same file.
                            String path = (Environment.getExternalStorageDirectory() + "/PIPCollage/") + df.format(now) + ".jpeg";
                            new File(path).getParentFile().mkdirs();
                            try {
                                out = new FileOutputStream(path);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File file = new File(path);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Broadcast the Media Scanner Intent to trigger it
                            mediaScanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScanIntent);
                            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                            // The same dialog gets new texts, callbacks and the success type. The share
                            // callback opens ShareActivitySingle with path and finishes, and the
                            // "Not now" callback only finishes. Both show the interstitial only if
                            // it has loaded.
                            sweetDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            sweetDialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", path);
                                            startActivity(intent);
                                            finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // Exit leaves without writing the collage; the temp files in
                            // .pipcollagetemp stay on storage until the next session overwrites
                            // them.
                            finish();
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    })
                    .show();
        }


    }

    /**
     * Order matters. The window feature must be requested before setContentView, and the layout
     * must be set before bindViews. bindViews must run before setClickListeners. The banner view
     * and interstitial must exist before CopyImagesTask, whose last image callback loads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Position defaults to 0; a value outside 0 to 7 throws ArrayIndexOutOfBoundsException at
        // frameLayouts.
        int position = getIntent().getIntExtra("Position", 0);
        setContentView(frameLayouts[position]);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        bindViews();
        setClickListeners();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));

        bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAdView);

        // Read before CopyImagesTask starts, because doInBackground iterates over it.
        imagePaths = getIntent().getStringArrayExtra("Path");

        backgroundBlurLayer.setImageResource(BlurResources.selectedBackground);

        // Runs asynchronously, and the rest of onCreate continues at once; the request codes and
        // configs below only need to be set before the first user tap.
        new CopyImagesTask().execute();

        galleryRequestCode1 = 1000;
        galleryRequestCode2 = 2000;
        galleryRequestCode3 = 3000;
        galleryRequestCode4 = 4000;
        galleryRequestCode5 = 5000;
        galleryRequestCode6 = 6000;

        selectedPhotos = new ArrayList<PhotoInfo>();
        selectedPhotos.clear();

        // Every panel starts closed; only the unselectCards are visible.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Built once and reused by every galleryCore assembled in the click handlers, the first
        // panel and showImageOptions; the flag values are passed as they stand.
        galleryStyle = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();
        galleryTheme = new BitmapLoader();
        photoConfig = new EditOptions(false, true);
        galleryFunctions = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();

        // Four separate instances from the same resource, so the end listener set on
        // jumpAnimation4 cannot fire for another card's animation.
        jumpAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping slot 1's placeholder builds galleryCore and hands it to GalleryFinal with
        // galleryRequestCode1 and galleryListener; the five handlers that follow differ only in
        // slot and code.
        selectImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode1, galleryFunctions, galleryListener);
            }
        });

        selectImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode2, galleryFunctions, galleryListener);
            }
        });

        selectImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode3, galleryFunctions, galleryListener);
            }
        });

        selectImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode4, galleryFunctions, galleryListener);
            }
        });

        selectImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode5, galleryFunctions, galleryListener);
            }
        });

        selectImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryCore = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), galleryTheme, galleryStyle)
                        .setFunctionConfig(galleryFunctions)
                        .setPauseOnScrollListener(new EditOptions(false, true))
                        .build();
                GalleryFinal.init(galleryCore);
                GalleryFinal.openGallerySingle(galleryRequestCode6, galleryFunctions, galleryListener);
            }
        });

        // One detector per slot, each forwarding a long press to showImageOptions with that slot's
        // index, 0 to 5.
        GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(0);
            }
        });
        GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(1);
            }
        });
        GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(2);
            }
        });
        GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(3);
            }
        });
        GestureDetector gestureDetector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(4);
            }
        });
        GestureDetector gestureDetector6 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(5);
            }
        });

        // Returning the detector's result lets any event it does not consume still reach the image
        // view's own touch handling.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector1.onTouchEvent(event);
            }
        });
        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });
        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });
        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });
        mainImage5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector5.onTouchEvent(event);
            }
        });
        mainImage6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector6.onTouchEvent(event);
            }
        });

    }

    /**
     * Inflates the menu whose save item onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save runs saveCollage and returns false; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.save:
                saveCollage();
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Closes every panel and clears all catalog and item lists before pausing. Returning from
     * TextFormatActivity or FilterActivity therefore shows the cards closed, and each panel
     * rebuilds its lists the next time it opens.
     */
    @Override
    protected void onPause() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        frameItems.clear();
        frameCatalog.clear();
        backgroundItems.clear();
        backgroundCatalog.clear();
        overlayItems.clear();
        overlayCatalog.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Repeats the reset and also hides the four selectCards, so each select/unselect pair is
     * consistent after a pause; the grids keep the listeners of the last loaded panel until a card
     * loads another.
     */
    @Override
    protected void onResume() {

        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);

        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        frameItems.clear();
        frameCatalog.clear();
        backgroundItems.clear();
        backgroundCatalog.clear();
        overlayItems.clear();
        overlayCatalog.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Fills the slots from imagePaths. onPreExecute shows the spinning-gear progress layout.
     * doInBackground passes each imagePaths[i] and tempImagePaths[i] pair to
     * FileUtils.copyFile off the UI thread. onPostExecute shows slots 0 to n - 1 from their
     * temp files. The progress layout is hidden and the ads are loaded only when the last filled
     * slot reports onImageLoaded.
     */
    public class CopyImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute, after bindViews, so both arrays hold the bound views in slot order.
         */
        SubsamplingScaleImageView[] iv;
        ImageView[] icon;

        @Override
        protected Void doInBackground(Void... params) {
            // imagePaths[i] pairs with tempImagePaths[i], so at most six paths fit.
            for (int i = 0; i < imagePaths.length; i++) {
                String sourcePath = imagePaths[i];
                File source = new File(sourcePath);
                String destinationPath = tempImagePaths[i];

                File dest = new File(destinationPath);
                try {
                    FileUtils.copyFile(source, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Loops over the six slots. Example with three paths: slots 0 to 2 switch to their
            // images, slots 3 to 5 keep their placeholders, and only slot 2 gets the listener.
            // With no paths, no slot gets it and the progress layout stays visible.
            for (int i = 0; i < icon.length; i++) {
                if (i < imagePaths.length) {
                    iv[i].setImage(ImageSource
                            .uri(tempImagePaths[i]));
                    iv[i].setVisibility(View.VISIBLE);
                    icon[i].setVisibility(View.GONE);
                    if (i == imagePaths.length - 1) {
                        // Attaching the listener only to the last filled slot ties ending the
                        // progress state to that single view's onImageLoaded callback, or to its load error.
                        iv[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                // Both ads start loading only here, so isAdLoaded in the save and
                                // exit paths stays false until the last slot has reported.
                                bannerAdView.loadAd();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                onImageLoaded();
                            }

                            @Override
                            public void onTileLoadError(Exception e) {
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {
                            }
                        });
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before doInBackground starts, from the fields bindViews has
            // set.
            iv = new SubsamplingScaleImageView[]{mainImage1, mainImage2, mainImage3, mainImage4, mainImage5, mainImage6};
            icon = new ImageView[]{selectImage1, selectImage2, selectImage3, selectImage4, selectImage5, selectImage6};
            processLayout.setVisibility(View.VISIBLE);
            Animation rotateGlass = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateGlassAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotateGlass);
            smallGear.startAnimation(rotateGlassAntiClockwise);
        }
    }
}
