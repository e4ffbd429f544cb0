/*
 * Drives the home screen under Robolectric. Each test builds MainActivity in setUp, clicks grid
 * cells, the second tab or settings preferences, and reads the Intent that was started. The tap
 * and click helpers run the main looper after the click and take the next started Intent from the
 * shadow, which removes it from the queue, so each call sees only what its own click started. The
 * assert helpers then check one of three things: the target class, a VIEW action with its data
 * URI, or a text share wrapped in a chooser.
 */
package daltatro.photocollege.souar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltatro.photocollege.souar.collage.FiveCollageGrid;
import daltatro.photocollege.souar.collage.FourCollageGrid;
import daltatro.photocollege.souar.collage.OneCollageGrid;
import daltatro.photocollege.souar.collage.SixCollageGrid;
import daltatro.photocollege.souar.collage.ThreeCollageGrid;
import daltatro.photocollege.souar.collage.TwoCollageGrid;
import daltatro.photocollege.souar.edit.FilterActivity;
import daltatro.photocollege.souar.pip.PIPGrid;

import cn.finalteam.galleryfinal.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The home screen: both tabs' cells, the settings entries and the device-name rule of the
 * feedback email.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PKG = "daltatro.photocollege.souar";
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its grids are laid out
        // before any test looks up cells.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, such as those a click or tab switch posts, before
     * the test reads their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the cell of the shown grid whose label is {@code title}; returns the started Intent. */
    private Intent tap(int gridId, String title) {
        GridView grid = main.findViewById(gridId);
        // Only cells the grid has laid out are searched, so the wanted cell must be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (title.equals(((TextView) cell.findViewById(R.id.label_item)).getText().toString())) {
                // Position and id are both given as the child index, which equals the adapter
                // position only while the grid is scrolled to its top.
                grid.performItemClick(cell, i, i);
                idle();
                // Null when the click started no activity.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // A missing label fails here by name instead of as a null Intent later.
        throw new AssertionError("no cell " + title);
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * The share text must name the app and carry the store link built from PKG.
     */
    private static void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Photo College")
                && text.contains("play.google.com/store/apps/details?id=" + PKG));
    }

    @Test
    public void tabOneOpensEachLayoutAndFolderExists() {
        // Nothing in this test makes the folder, so it must already exist after MainActivity
        // starts.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PIPCollage").isDirectory());
        int one = R.id.gridViewOfOne;
        assertOpens(PIPGrid.class, tap(one, "PIP"));
        assertOpens(OneCollageGrid.class, tap(one, "One Frame"));
        assertOpens(TwoCollageGrid.class, tap(one, "Two Frame"));
        assertOpens(ThreeCollageGrid.class, tap(one, "Three Frame"));
        assertOpens(FourCollageGrid.class, tap(one, "Four Frame"));
        assertOpens(FiveCollageGrid.class, tap(one, "Five Frame"));
    }

    @Test
    public void tabTwoOpensScreensAndSendsLinks() {
        // The second tab's cells live in another grid, which this click brings on screen.
        main.findViewById(R.id.tab_two).performClick();
        idle();
        int two = R.id.gridViewOfTwo;
        assertOpens(SixCollageGrid.class, tap(two, "Six Frame"));
        assertOpens(GalleryActivity.class, tap(two, "Gallary"));
        assertView("market://details?id=" + PKG, tap(two, "Rate Us"));
        assertView("market://search?q=pub:Daltatro", tap(two, "More App"));
        assertShare(tap(two, "Share App"));
    }

    @Test
    public void moreAppsFallsBackToTheWebWithoutAStore() {
        String web = "http://play.google.com/store/search?q=pub:Daltatro";
        // A browser entry that resolves only the web form of the store search.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an Intent that no registered activity resolves
        // throws. The market URI therefore fails, and the screen must fall back to the web URL,
        // which the browser above resolves.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.tab_two).performClick();
        idle();
        assertView(web, tap(R.id.gridViewOfTwo, "More App"));
        // The settings entry for more apps must take the same fallback.
        shadowOf(main).clickMenuItem(R.id.settings);
        idle();
        assertView(web, click((SettingsFragment) main.getFragmentManager().findFragmentById(R.id.container), "MoreApp"));
    }

    @Test
    public void photoEditPicksOnePhotoIntoFilter() throws Exception {
        // A 200×150 red JPEG in DCIM gives the picker exactly one photo to list.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/red.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        main.findViewById(R.id.tab_two).performClick();
        idle();
        Intent pick = tap(R.id.gridViewOfTwo, "Photo Edit");
        assertOpens(PhotoPickerActivity.class, pick);

        // The picker is built with the Intent the home screen sent, so it reads the same options.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        idle();
        // In the picker's layout, the photo grid is the root's first child and the OK button its
        // second.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TextView ok = (TextView) root.getChildAt(1);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        idle();

        // The chosen file's path arrives in the image extra, and module 1 marks the photo edit
        // path.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertOpens(FilterActivity.class, edit);
        assertEquals(photo.getPath(), edit.getStringExtra("image"));
        assertEquals(1, edit.getIntExtra("module", 0));
    }

    @Test
    public void settingsEntriesOpenScreensAndSendIntents() {
        // Fixed manufacturer and model make the device line of the feedback body predictable: the
        // manufacturer comes out capitalised before the model.
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1 Pro");
        shadowOf(main).clickMenuItem(R.id.settings);
        idle();
        // The settings screen is a fragment placed in the container; its entries are found by
        // preference key.
        SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.container);

        Intent licence = click(settings, "Licence");
        assertOpens(LicenseActivity.class, licence);
        // Each page activity is built with the Intent its entry started and must show the matching
        // string resource.
        TextView text = Robolectric.buildActivity(LicenseActivity.class, licence).setup().get().findViewById(R.id.page_text);
        assertEquals(main.getString(R.string.licence_text), text.getText().toString());
        Intent privacy = click(settings, "PrivacyPolicy");
        assertOpens(PrivacyPolicy.class, privacy);
        text = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get().findViewById(R.id.page_text);
        assertEquals(main.getString(R.string.privacy_text), text.getText().toString());

        assertView("market://search?q=pub:Daltatro", click(settings, "MoreApp"));
        assertView("market://details?id=" + PKG, click(settings, "RateUs"));
        assertView("market://details?id=" + PKG, click(settings, "Update"));
        assertShare(click(settings, "ShareApp"));
        assertEquals("1.0", settings.findPreference("Version").getSummary().toString());

        // Feedback goes through a chooser, so the mail is the Intent carried inside it.
        Intent mail = click(settings, "FeedBack").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Photo College 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected pixel sizes come from the default display's metrics, so the body must
        // report those values.
        DisplayMetrics dm = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each part is matched as a substring, including its exact spacing.
        for (String part : new String[] {"Device :Acme X1 Pro", "SystemVersion:" + Build.VERSION.SDK_INT,
                "Height  :" + dm.heightPixels + "px", "Width  :" + dm.widthPixels + "px"}) {
            assertTrue(body, body.contains(part));
        }
    }

    private Intent click(SettingsFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        // Calling the listener directly skips the preference's view; a true return means the click
        // was handled.
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void deviceNameCapitalisesModelOrPrefixesManufacturer() {
        // When the model starts with the manufacturer, each space-separated word of the model gets
        // an upper-case first letter and the rest stays unchanged: "3d printer x" gives "3D
        // Printer X", and "samsung sm-g900" gives "Samsung Sm-g900". Otherwise the capitalised
        // manufacturer goes before the model as it stands, so "lge" with "nexus 5x" gives "Lge
        // nexus 5x".
        ShadowBuild.setManufacturer("3d");
        ShadowBuild.setModel("3d printer x");
        assertEquals("3D Printer X", SettingsFragment.getDeviceName());
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("samsung sm-g900");
        assertEquals("Samsung Sm-g900", SettingsFragment.getDeviceName());
        ShadowBuild.setManufacturer("lge");
        ShadowBuild.setModel("nexus 5x");
        assertEquals("Lge nexus 5x", SettingsFragment.getDeviceName());
    }
}
