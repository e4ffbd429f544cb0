/*
 * Shows one photo inside one of ten picture-in-picture frame layouts over a blurred copy of
 * itself, lets the user place image stickers and text stickers on it, and saves the composed frame
 * as a JPEG. onCreate picks the layout from the "position" extra, binds the views and starts
 * ImageCopyTask, which copies the "Path" photo to a fixed working file; the main view, the blur
 * layer, the filter result and the gallery replacement all read and write that one path. The two
 * sticker lists are shared by the sticker click handlers, which keep controls visible on at most
 * one sticker, and by both save paths, which hide every control before drawing fullImageLayout
 * into a bitmap. A long press on the main image opens a menu to edit, replace, blur or rotate the
 * photo.
 */
package daltatro.photocollege.souar.pip;

import daltatro.photocollege.souar.R;
import daltatro.photocollege.souar.ShareActivitySingle;
import daltatro.photocollege.souar.TextFormatActivity;
import daltatro.photocollege.souar.res.BlurResources;
import daltatro.photocollege.souar.res.CategoryAdapter;
import daltatro.photocollege.souar.res.CollageItem;
import daltatro.photocollege.souar.res.OptionAdapter;
import daltatro.photocollege.souar.res.StickerItem;
import daltatro.photocollege.souar.edit.FilterActivity;
import daltatro.photocollege.souar.gallery.BitmapLoader;
import daltatro.photocollege.souar.gallery.EditOptions;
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

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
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

public class PIPFrame extends AppCompatActivity
{
    /**
     * Rebuilt by loadStickerCategories with one entry per category image, each with its index as a
     * string id.
     */
    private ArrayList<CollageItem>      categoryItems        = new ArrayList<>();
    /**
     * Items shown in stickerGrid; the grid's click handler indexes this list by position, so it
     * must hold the same items as the adapter set in the category click handler.
     */
    private ArrayList<StickerItem>      stickerItems         = new ArrayList<>();
    private ArrayList<String>           pendingNames         = new ArrayList<String>();
    private TwoWayGridView              categoryGrid;
    private TwoWayGridView              stickerGrid;
    private InterstitialAd              interstitialAd;
    private AdView                      bannerAdView;
    private ImageView                   backButton;
    /**
     * Created empty in onCreate and replaced by galleryCallback with each gallery result.
     */
    private List<PhotoInfo>             photoList;
    /**
     * Every image sticker added to stickerLayout, in creation order; used to move controls from
     * one sticker to another and to hide all controls before saving.
     */
    private ArrayList<StickerView>      imageStickers        = new ArrayList<>();
    /**
     * Every text sticker added to textLayout, kept for the same control switching and pre-save
     * hiding as imageStickers.
     */
    private ArrayList<TextStickerView>  textStickers         = new ArrayList<>();

    LinearLayout                        selectLayout1;
    LinearLayout                        selectLayout2;
    LinearLayout                        unselectLayout1;
    LinearLayout                        unselectLayout2;
    LinearLayout                        bannerContainer;
    SubsamplingScaleImageView           mainImageView;
    ImageView                           blurLayerImage;
    ImageView                           blurImageView;
    ImageView                           stickerImageView;
    ImageView                           textStickerImageView;
    RelativeLayout                      fullImageLayout;
    FrameLayout                         stickerLayout;
    FrameLayout                         textLayout;
    CollageItem                         categoryItem;
    StickerItem                         stickerItem;
    TextView                            idTextView;
    Animation                           jumpAnimation;
    Animation                           jumpAnimationAlt;
    RelativeLayout                      processLayout;
    ImageView                           bigGearImage;
    ImageView                           smallGearImage;
    Toolbar                             toolbar;
    /**
     * Source photo path from the "Path" extra, read by ImageCopyTask on its background thread.
     */
    String                              imagePath;
    /**
     * Set to 1000 in onCreate; galleryCallback acts only when the returned id equals this value.
     */
    Integer                             requestId;
    CoreConfig                          gallerySession;
    ImageLoader                         imageLoader;
    EditOptions                         editOptions;
    FunctionConfig                      galleryConfig;
    ThemeConfig                         themeConfig;

    /**
     * Indexed in onCreate by the "position" extra, so that extra must be 0 to 9; any other value
     * throws ArrayIndexOutOfBoundsException before any view exists.
     */
    public Integer[]                    layoutIds            =  {R.layout.pip_frame1,R.layout.pip_frame2,
            R.layout.pip_frame3,R.layout.pip_frame4,R.layout.pip_frame5,
            R.layout.pip_frame6,R.layout.pip_frame7,R.layout.pip_frame8,R.layout.pip_frame9,
            R.layout.pip_frame10
    };

    /**
     * Set only by saveCollage; while it is false, onBackPressed shows the save-or-exit dialog.
     */
    Boolean                             imageSaved           = false;
    String                              textContent          = null;
    String                              textFont             = null;
    int                                 textColor            = 0;
    /**
     * Single working copy of the photo: ImageCopyTask, the filter result and the gallery callback
     * each overwrite this file, and the main and blur views load from it, so only one photo is in
     * use at a time.
     */
    String                              tempImagePath        = Environment.getExternalStorageDirectory() +
            File.separator + ".pipcollagetemp"+
            File.separator + "IMG1.jpeg";

    /**
     * Incremented on every sticker grid tap, before the selectable check, so it can skip numbers;
     * the value becomes the new sticker's view id, which its click handler compares against.
     */
    int                                 photoIdCounter       = 0;
    /**
     * Separate id sequence for text stickers; an image and a text sticker may share an id, which
     * is harmless because each click handler compares ids only within its own list.
     */
    int                                 textIdCounter        = 0;

    /**
     * Wires the back arrow and the two pairs of selected and unselected cards; the selected and
     * unselected card of a pair are shown alternately, so each handler sets both visibilities.
     */
    private void setupClickListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back leaves the sticker grid for the category grid and rebuilds the categories,
                // because loadStickerCategories is also what reinstalls both grid click listeners.
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadStickerCategories();
            }
        });

        selectLayout1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Collapses the sticker picker: hides both grids and the back arrow and returns
                // both cards to their unselected state.
                stickerImageView.startAnimation(jumpAnimation);

                selectLayout1.setVisibility(View.GONE);
                unselectLayout1.setVisibility(View.VISIBLE);
                unselectLayout2.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        unselectLayout1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the sticker picker: swaps the first card to its selected state, shows the
                // category grid and rebuilds its items.
                textStickerImageView.startAnimation(jumpAnimation);

                unselectLayout1.setVisibility(View.GONE);
                selectLayout1.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadStickerCategories();

                unselectLayout2.setVisibility(View.VISIBLE);
                selectLayout2.setVisibility(View.GONE);
            }
        });

        unselectLayout2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap installs a new listener, which replaces the previous one, so one
                // animation end opens the text editor once; the listener is set before the
                // animation can end, so it still fires.
                unselectLayout2.startAnimation(jumpAnimationAlt);
                jumpAnimationAlt.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The editor opens only after the jump animation ends; its result returns
                        // through onActivityResult with request code 1.
                        openTextEditor();
                        stickerGrid.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        categoryGrid.setVisibility(View.GONE);
                        selectLayout1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Called from onImageLoaded, so the interstitial is requested only once the photo has loaded
     * or failed; the exit and save paths show it only when isAdLoaded is true.
     */
    private void loadInterstitialAd()
    {
        interstitialAd.loadAd();
    }

    /**
     * Must run after setContentView because every lookup targets the chosen frame layout; an id
     * the layout does not define leaves its field null.
     */
    private void bindViews()
    {
        mainImageView         = (SubsamplingScaleImageView)findViewById(R.id.img_main);
        blurImageView         = (ImageView)findViewById(R.id.img_blur);
        fullImageLayout       = (RelativeLayout)findViewById(R.id.rlout_full_img);
        categoryGrid          = (TwoWayGridView)findViewById(R.id.gridviewForBOSTCatagory);
        stickerGrid           = (TwoWayGridView)findViewById(R.id.gridviewForBOSTItem);
        backButton            = (ImageView)findViewById(R.id.back);
        selectLayout1         = (LinearLayout)findViewById(R.id.card_view_select1);
        selectLayout2         = (LinearLayout)findViewById(R.id.card_view_select2);
        unselectLayout1       = (LinearLayout)findViewById(R.id.card_view_unselect1);
        unselectLayout2       = (LinearLayout)findViewById(R.id.card_view_unselect2);
        blurLayerImage        = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        textLayout            = (FrameLayout)findViewById(R.id.TextLayout);
        stickerLayout         = (FrameLayout)findViewById(R.id.StickerLayout);
        processLayout         = (RelativeLayout)findViewById(R.id.processLout);
        bigGearImage          = (ImageView)findViewById(R.id.bigGear);
        smallGearImage        = (ImageView)findViewById(R.id.smallGear);
        stickerImageView      = (ImageView)findViewById(R.id.ImageWithoutTextSticker);
        textStickerImageView  = (ImageView)findViewById(R.id.ImageWithTextSticker);
        bannerContainer       = (LinearLayout) findViewById(R.id.BannerAd);
    }

    /**
     * Hides controls on every sticker so their handles are not drawn into the bitmap, renders
     * fullImageLayout, writes it as a JPEG and hands the file to ShareActivitySingle.
     */
    private void saveCollage()
    {
        for(int pos = 0; pos < imageStickers.size(); pos++)
        {
            StickerView stickerView = imageStickers.get(pos);

            if (stickerView != null)
            {
                stickerView.setControlItemsHidden(true);
            }
        }

        for(int pos = 0; pos < textStickers.size(); pos++)
        {
            TextStickerView stickerView = textStickers.get(pos);

            if (stickerView != null)
            {
                stickerView.setControlItemsHidden(true);
            }
        }

        try
        {
            Bitmap bitmap = createViewBitmap(fullImageLayout);
            Date date = new Date();
            // Uses the device's default locale and time zone; the name has second resolution.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = dateFormat.format(date) + ".jpeg";
            String path = Environment.getExternalStorageDirectory() + "/PIPCollage/" + fileName;
            // Creates the PIPCollage folder if it is missing; its result is ignored, and if the
            // folder still cannot be made FileOutputStream throws FileNotFoundException, which
            // lands in the catch below.
            new File(path).getParentFile().mkdirs();
            FileOutputStream foStream = new FileOutputStream(path);

            // Quality 100 is the highest JPEG setting; the bitmap is fully opaque in the file
            // because JPEG has no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
            foStream.close();

            File imageFile = new File(path);
            // The media scanner broadcast makes the new file visible to gallery apps without
            // waiting for a rescan.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(imageFile));
            sendBroadcast(scanFileIntent);

            Toast.makeText(getApplicationContext(),"Image Saved in "+imageFile.getAbsolutePath(),Toast.LENGTH_LONG).show();

            // Set before leaving so onBackPressed no longer offers to save.
            imageSaved = true;

            Intent shareIntent = new Intent(getApplicationContext(),ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath",path);
            shareIntent.putExtra("FileName",fileName);
            startActivity(shareIntent);
            // The activity finishes before the interstitial is shown, so the ad appears over the
            // share screen.
            finish();

            if (interstitialAd.isAdLoaded())
                interstitialAd.show();
        }
        catch (FileNotFoundException e)
        {
            // On a write failure only the stack trace is printed: imageSaved stays false and the
            // activity stays open with no message.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears both lists, builds one category item per category image, installs a fresh adapter and
     * sets the click listeners for both grids; every path that shows the category grid calls this.
     */
    private void loadStickerCategories()
    {
        categoryItems.clear();
        stickerItems.clear();

        for (int pos = 0; pos < BlurResources.categoryImages.length; pos++)
        {
            categoryItem = new CollageItem();
            categoryItem.setImageResource(BlurResources.categoryImages[pos]);
            categoryItem.setSelectable(true);
            categoryItem.setId(""+pos);
            categoryItems.add(categoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), categoryItems));

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id)
            {
                idTextView = (TextView) view.findViewById(R.id.IDText);

                stickerItems.clear();

                // Only positions 0 and 1 fill the list; any other category leaves stickerItems
                // empty and the item grid shows nothing. The thumbnail array sets the count, so
                // the image array of the same category must be at least as long.
                if(position == 0)
                {
                    for (int pos = 0; pos < BlurResources.firstCategoryThumbnails.length; pos++)
                    {
                        stickerItem = new StickerItem();
                        stickerItem.setType("0");
                        stickerItem.setSelectable(true);
                        stickerItem.setName(BlurResources.firstCategoryThumbnails[pos]);
                        stickerItem.setImageResource(BlurResources.firstCategoryImages[pos]);
                        stickerItems.add(stickerItem);
                    }
                }
                else if(position == 1)
                {
                    for (int pos = 0; pos < BlurResources.secondCategoryThumbnails.length; pos++)
                    {
                        stickerItem = new StickerItem();
                        stickerItem.setType("1");
                        stickerItem.setSelectable(true);
                        stickerItem.setName(BlurResources.secondCategoryThumbnails[pos]);
                        stickerItem.setImageResource(BlurResources.secondCategoryImages[pos]);
                        stickerItems.add(stickerItem);
                    }
                }

                // Swaps the category grid for the item grid and shows the back arrow that returns
                // to categories.
                categoryGrid.setVisibility(View.GONE);
                stickerGrid.setAdapter(new OptionAdapter(getApplicationContext(), stickerItems));
                stickerGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        stickerGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id)
            {
                photoIdCounter++;

                // Only selectable items create a sticker; every item built above is selectable.
                if(stickerItems.get(position).isSelectable())
                {
                    final StickerView stickerView   = new StickerView(getApplicationContext());
                    stickerView.setId(photoIdCounter);
                    // New stickers start with controls hidden; a tap on the sticker shows them.
                    stickerView.setControlItemsHidden(true);
                    stickerView.setImageResource(stickerItems.get(position).getImageResource());
                    // A tap on a sticker showing controls hides them; otherwise it shows controls
                    // on the image sticker whose id equals the tapped view's id, brings it to the
                    // front, and hides controls on every other image and text sticker, so at most
                    // one sticker shows controls.
                    stickerView.setOnStickerClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(stickerView.isControlItemsShown())
                            {
                                stickerView.setControlItemsHidden(true);
                            }
                            else
                            {
                                for (int pos = 0; pos < imageStickers.size(); pos++)
                                {
                                    if(imageStickers.get(pos).getId() == view.getId())
                                    {
                                        imageStickers.get(pos).setControlItemsHidden(false);
                                        imageStickers.get(pos).bringToFront();
                                    }
                                    else
                                    {
                                        imageStickers.get(pos).setControlItemsHidden(true);
                                    }
                                }

                                for (int pos = 0; pos < textStickers.size(); pos++)
                                {
                                    TextStickerView stickerView = textStickers.get(pos);

                                    if (stickerView != null)
                                    {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    imageStickers.add(stickerView);
                    // Added to stickerLayout, so bringToFront reorders it only among the image
                    // stickers in that layout.
                    stickerLayout.addView(stickerView);
                }
            }
        });
    }

    /**
     * The view must already be laid out. Bitmap.createBitmap throws IllegalArgumentException for a
     * width or height of 0. ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 layout takes
     * 1080*1080*4 = 4,665,600 bytes.
     */
    public Bitmap createViewBitmap(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Request code 1 is the branch of onActivityResult that builds a text sticker from the
     * returned extras.
     */
    public void openTextEditor()
    {
        Intent textFormatIntent = new Intent(getApplicationContext(), TextFormatActivity.class);

        startActivityForResult(textFormatIntent, 1);
    }

    /**
     * Builds a four-item list dialog; items 0 to 2 act only when mode is 0, while rotate applies
     * for any mode, and onCreate passes 0.
     */
    public void showEditMenu(final int mode)
    {
        List<String> dialogList = new ArrayList<>();
        dialogList.add("Edit");
        dialogList.add("Change");
        dialogList.add("Set as blur background");
        dialogList.add("Rotate");
        final CharSequence[] items = dialogList.toArray(new String[dialogList.size()]);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Choose Option");
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the index into the list in the order the items were added: Edit,
                // Change, blur background, Rotate.
                switch (which)
                {
                    case 0:
                        if(mode == 0)
                        {
                            // FilterActivity receives the working file path; its result comes back
                            // with request code 11 and is copied over that same file.
                            Intent editIntent = new Intent(getApplicationContext(),FilterActivity.class);
                            editIntent.putExtra("image",tempImagePath);
                            startActivityForResult(editIntent, 11);
                        }
                        break;
                    case 1:
                        if(mode == 0)
                        {
                            // Builds a new gallery configuration and reinitialises the gallery
                            // before each open; the single-photo result arrives in galleryCallback
                            // tagged with requestId.
                            gallerySession = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new EditOptions(false, true))
                                    .build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestId, galleryConfig, galleryCallback);
                        }
                        break;
                    case 2:
                        if(mode == 0)
                        {
                            // Cleared first so the old blur is not shown while Picasso loads;
                            // NO_CACHE makes Picasso skip its memory cache, so a changed file at
                            // the same path is read again instead of served from memory.
                            blurImageView.setImageDrawable(null);
                            Picasso.with(getApplicationContext())
                                    .load(new File(tempImagePath))
                                    .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(blurImageView);
                        }
                        break;
                    case 3:
                        // Adds 90 degrees and wraps at 360, so 270 becomes (270 + 90) % 360 = 0
                        // and four taps return to the start.
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);
                        break;
                }
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent)
    {
        // All three request codes are acted on only with RESULT_OK; a cancelled result changes
        // nothing.
        if(resultcode == RESULT_OK)
        {
            if(requestcode == 1)
            {
                if(resultcode == RESULT_OK)
                {
                    textContent = intent.getStringExtra("Text");
                    // A missing colour defaults to 0; since 0 also means transparent black, a
                    // returned 0 leaves the sticker's own default colour.
                    textColor   = intent.getIntExtra("Color",0);
                    textFont    = intent.getStringExtra("Font");

                    // Each confirmed text becomes a new sticker with the next text id; existing
                    // text stickers are never edited in place.
                    final TextStickerView textSticker = new TextStickerView(getApplicationContext());
                    textIdCounter++;
                    textSticker.setId(textIdCounter);
                    textSticker.setText(textContent);

                    if(textColor != 0)
                    {
                        textSticker.setTextColor(textColor);
                    }

                    if(textFont != null)
                    {
                        textSticker.setTextFamily(textFont);
                    }

                    textStickers.add(textSticker);
                    textSticker.setControlItemsHidden(true);
                    // Mirrors the image sticker handler: toggles this sticker's controls or moves
                    // them to the tapped text sticker, and hides controls on every image sticker.
                    textSticker.setOnStickerClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(textSticker.isControlItemsShown())
                            {
                                textSticker.setControlItemsHidden(true);
                            }
                            else
                            {
                                for (int pos = 0; pos < textStickers.size(); pos++)
                                {
                                    if(textStickers.get(pos).getId() == view.getId())
                                    {
                                        textStickers.get(pos).setControlItemsHidden(false);
                                        textStickers.get(pos).bringToFront();
                                    }
                                    else
                                    {
                                        textStickers.get(pos).setControlItemsHidden(true);
                                    }
                                }

                                for (int pos = 0; pos < imageStickers.size(); pos++)
                                {
                                    StickerView stickerView = imageStickers.get(pos);

                                    if (stickerView != null)
                                    {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });

                    textLayout.addView(textSticker);

                    // Closes the picker panels and clears the item lists, matching the state
                    // onPause and onResume set.
                    unselectLayout1.setVisibility(View.VISIBLE);
                    unselectLayout2.setVisibility(View.VISIBLE);
                    stickerItems.clear();
                    categoryItems.clear();
                    stickerGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            }
            else if (requestcode == 10)
            {
                if(resultcode == RESULT_OK)
                {
                    // The returned URI string is shown directly in the blur view, replacing the
                    // blurred copy of the photo.
                    Uri path = Uri.parse(intent.getStringExtra("ImageUri"));
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(path);
                }
            }
            else if (requestcode == 11)
            {
                if(resultcode == RESULT_OK)
                {
                    Uri path = Uri.parse(intent.getStringExtra("ImageUri"));

                    // getPath gives the file path of a file URI; the edited output is copied over
                    // the working file and the main view reloads from it.
                    File sourceFile = new File(path.getPath());
                    File targetFile = new File(tempImagePath);
                    try
                    {
                        FileUtils.copyFile(sourceFile, targetFile);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mainImageView.setImage(ImageSource.uri(tempImagePath));
                }
            }
        }
    }

    /**
     * Shows the spinning gear overlay, copies the source photo to the working file off the main
     * thread, then loads that file into the main view.
     */
    public class ImageCopyTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);

            // The two gears turn in opposite directions until onImageLoaded clears their
            // animations.
            Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateAnimationAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);

            bigGearImage.startAnimation(rotateAnimation);
            smallGearImage.startAnimation(rotateAnimationAlt);
        }

        @Override
        protected Void doInBackground(Void... values)
        {
            String inputPath = imagePath;
            File sourceFile = new File(inputPath);
            File targetFile = new File(tempImagePath);

            try
            {
                FileUtils.copyFile(sourceFile, targetFile);
            }
            catch (IOException e)
            {
                // If the copy fails the working file may be missing or hold an earlier photo; the
                // main view still loads that path, and the error path still hides the overlay.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            mainImageView.setImage(ImageSource.uri(tempImagePath));

            // The blur layer, the hiding of the overlay and both ad requests run from onImageLoaded, which
            // a load error calls too. The other callbacks do nothing.
            mainImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener()
            {
                @Override
                public void onReady()
                {

                }

                @Override
                public void onPreviewLoadError(Exception e)
                {

                }

                @Override
                public void onImageLoaded()
                {
                    Picasso.with(getApplicationContext())
                            .load(new File(tempImagePath))
                            .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImageView);

                    bigGearImage.clearAnimation();
                    smallGearImage.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                    bannerAdView.loadAd();
                    loadInterstitialAd();
                }

                @Override
                public void onImageLoadError(Exception e)
                {
                    onImageLoaded();
                }

                @Override
                public void onTileLoadError(Exception e)
                {

                }
            });
        }

    }

    /**
     * Replaces photoList with the picker's result, re-encodes the first photo as a JPEG over the
     * working file and reloads the main view from it.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback()
    {
        @Override
        public void onHanlderFailure(int requestCode, String s)
        {
            Toast.makeText(PIPFrame.this.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int frameId, List<PhotoInfo> photoList)
        {
            PIPFrame.this.photoList.clear();
            PIPFrame.this.photoList.addAll(photoList);

            // Only the first photo is used because the picker is opened in single-select mode.
            String path = PIPFrame.this.photoList.get(0).getPhotoPath();

            if(frameId == requestId)
            {
                if (photoList != null)
                {
                    // decodeFile returns null for an unreadable or non-image file; that path
                    // reports a toast through onHanlderFailure and leaves the current photo in
                    // place.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
                    if (sourceBitmap == null)
                    {
                        onHanlderFailure(frameId, "Could not open the photo");
                        return;
                    }
                    // Same folder and file name as tempImagePath; mkdir creates only this last
                    // folder level.
                    String outputPath = Environment.getExternalStorageDirectory()+ File.separator + ".pipcollagetemp";

                    File dirFiles = new File(outputPath);
                    if(!dirFiles.exists())
                    {
                        dirFiles.mkdir();
                    }

                    File file = new File(outputPath+ File.separator + "IMG1.jpeg");

                    FileOutputStream fOut = null;
                    try
                    {
                        fOut = new FileOutputStream(file);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        onHanlderFailure(frameId, "Could not copy the photo");
                        return;
                    }

                    // Re-encoding at quality 100 also converts photos of other formats into JPEG
                    // under the fixed .jpeg name.
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try
                    {
                        fOut.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    mainImageView.setVisibility(View.VISIBLE);
                    // The event listener set in ImageCopyTask stays attached, so this reload runs
                    // onImageLoaded again: the blur is rebuilt from the new file and both ad
                    // requests repeat.
                    mainImageView.recycle();
                    mainImageView.setImage(ImageSource.uri(tempImagePath));
                }
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        // With the collage unsaved, a warning dialog offers Save or Exit; once saved, back press
        // shows nothing.
        if(imageSaved == false)
        {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Are you sure?");
            dialog.setContentText("Won't be able to recover this file!");
            dialog.setConfirmText("Save");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                // Save hides all sticker controls and writes the image like saveCollage, but keeps
                // the activity open, leaves imageSaved unchanged, and turns the dialog into a
                // success prompt to share.
                @Override
                public void onClick(SweetAlertDialog dialog)
                {
                    for(int pos = 0; pos < imageStickers.size(); pos++)
                    {
                        StickerView stickerView = imageStickers.get(pos);

                        if (stickerView != null)
                        {
                            stickerView.setControlItemsHidden(true);
                        }
                    }

                    for(int pos = 0; pos < textStickers.size(); pos++)
                    {
                        TextStickerView stickerView = textStickers.get(pos);

                        if (stickerView != null)
                        {
                            stickerView.setControlItemsHidden(true);
                        }
                    }

                    Bitmap bitmap = createViewBitmap(fullImageLayout);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    // Same PIPCollage folder and timestamp naming as saveCollage.
                    String path = Environment.getExternalStorageDirectory() + "/PIPCollage/" + dateFormat.format(date) + ".jpeg";
                    new File(path).getParentFile().mkdirs();
                    FileOutputStream foStream = null;

                    try
                    {
                        foStream = new FileOutputStream(path);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foStream);

                    try
                    {
                        foStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    File imageFile = new File(path);
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanFileIntent.setData(Uri.fromFile(imageFile));
                    sendBroadcast(scanFileIntent);

                    Toast.makeText(getApplicationContext(),"Image Saved in "+imageFile.getAbsolutePath(),Toast.LENGTH_LONG).show();

                    dialog.setTitleText("Image Saved");
                    dialog.setContentText("Share Image?");
                    dialog.setConfirmText("Share");
                    // Replacing the confirm listener means the second tap shares the saved file
                    // instead of saving again; unlike saveCollage, no FileName extra is passed.
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            dialog.cancel();

                            Intent shareIntent = new Intent(getApplicationContext(),ShareActivitySingle.class);
                            shareIntent.putExtra("ImagePath",path);
                            startActivity(shareIntent);
                            finish();
                            if (interstitialAd.isAdLoaded())
                                interstitialAd.show();
                        }
                    }).setCancelText("Not now")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                {
                                    finish();
                                    if (interstitialAd.isAdLoaded())
                                        interstitialAd.show();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            }).setCancelText("Exit").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    finish();
                    if (interstitialAd.isAdLoaded())
                        interstitialAd.show();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView, so both calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //For the layout
        super.onCreate(savedInstanceState);
        // The "position" extra picks which of the ten frame layouts to inflate, defaulting to the
        // first.
        setContentView(layoutIds[getIntent().getIntExtra("position",0)]);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Photo");

        bindViews();

        setupClickListeners();

        //For the ads
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Ad placement ids come from string resources; the banner is attached now but loaded only
        // in onImageLoaded.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ad_interstial));
        bannerAdView   = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAdView);

        imagePath                = getIntent().getStringExtra("Path");
        blurLayerImage           = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        // The blur layer starts with the background chosen in BlurResources.
        blurLayerImage.setImageResource(BlurResources.selectedBackground);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);

        // The copy task starts before the gallery fields below are set; those fields are read only
        // from the long-press menu, which needs later user input.
        ImageCopyTask copyTask = new ImageCopyTask();
        copyTask.execute();

        photoList                   = new ArrayList<>();
        photoList.clear();

        requestId                   = 1000;

        themeConfig                 = new ThemeConfig.Builder().a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        imageLoader                 = new BitmapLoader();

        editOptions                 = new EditOptions(false, true);

        galleryConfig               = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();

        // A long press on the main image opens the edit menu with mode 0.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            public void onLongPress(MotionEvent e)
            {
                showEditMenu(0);
            }
        });

        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets events it does not consume fall through to
                // the view's own touch handling, so panning and zooming still work.
                return detector.onTouchEvent(event);
            }
        });

        // Two separate instances: jumpAnimationAlt carries the listener that opens the text
        // editor, so the icon animations started with jumpAnimation never trigger it.
        jumpAnimation            = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimationAlt         = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem)
    {
        boolean isSelected = false;

        switch (selectedItem.getItemId())
        {
            case R.id.save:
                saveCollage();
                break;
            default:
                // Every item other than save goes to the default handling, which covers the
                // toolbar's own items.
                isSelected = super.onOptionsItemSelected(selectedItem);
                break;
        }

        return isSelected;
    }

    @Override
    protected void onPause()
    {
        // Resets the picker to its closed state with both cards unselected, so returning from the
        // text editor, filter or gallery shows no open grid.
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        stickerItems.clear();
        categoryItems.clear();
        stickerGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Repeats the onPause reset, so the panels are closed whether or not onPause ran first.
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        stickerItems.clear();
        categoryItems.clear();
        stickerGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onResume();
    }
}
