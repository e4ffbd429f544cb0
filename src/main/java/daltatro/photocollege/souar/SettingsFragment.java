/*
 * Fills the settings screen from an XML resource and gives each keyed preference a click action.
 * The actions open the licence or privacy screens, visit the store for more apps, a rating or
 * updates, share the app as text, or compose a feedback email with device details. The app's
 * version name is read once in onCreate and captured by the feedback handler and the Version
 * summary. getDeviceName and capitalizeWords build the device line of that email from the build
 * constants.
 */
package daltatro.photocollege.souar;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class SettingsFragment extends PreferenceFragment {

    Intent shareIntent;

    /**
     * Returns user-visible name of device
     * */
    public static String getDeviceName () {
        // Joins manufacturer and model unless the model already begins with the manufacturer,
        // compared case-sensitively. Manufacturer "abc" with model "abc x1" gives "Abc X1", while
        // "abc" with "z9 pro" gives "Abc z9 pro", where only the manufacturer part is capitalized.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalizes the first letter of every word
     * */
    private static String capitalizeWords (String text) {
        // TextUtils.isEmpty is true for both null and "", so either is returned as given.
        if (!TextUtils.isEmpty(text)) {
            String capitalText = "";
            char[] arr = text.toCharArray();
            // Starts true, so the first letter is raised even after leading digits or signs: "9abc
            // de" becomes "9Abc De". Only whitespace re-arms the flag, so "x-ray" becomes "X-ray".
            boolean capitalizeNext = true;
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    capitalText += Character.toUpperCase(c);
                    capitalizeNext = false;
                    // continue skips the append below, so the capitalized form replaces the
                    // original character rather than being added twice.
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                capitalText += c;
            }
            return capitalText;
        }
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because every findPreference below looks up a key defined in this
        // resource.
        addPreferencesFromResource(R.xml.setting);

        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Final so the anonymous listeners can capture it; it is used in the feedback subject and
        // as the Version summary.
        final String versionName = packageInfo.versionName;

        Preference licenceButton= (Preference)findPreference("Licence");
        licenceButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        LicenseActivity.class);
                startActivity(intent);
                // Returning true marks the click as handled, as in every listener here.
                return true;
            }
        });


        Preference moreAppButton= (Preference)findPreference("MoreApp");
        moreAppButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The market scheme opens an installed store app. When no activity handles it,
                    // ActivityNotFoundException falls through to the same search as a web address.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:"+ getResources().getString(R.string.develper_name) +"")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:" + getResources().getString(R.string.develper_name))));
                }
                return true;
            }
        });


        Preference rateUsButton= (Preference)findPreference("RateUs");
        rateUsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                return true;
            }
        });

        Preference shareAppButton= (Preference)findPreference("ShareApp");
        shareAppButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // shareIntent is a field that the privacy policy handler also reassigns; each
                // handler builds a new intent before using it.
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String sharetext;
                sharetext = "Check out " + getResources().getString(R.string.app_name) + ", the free app for create best photo. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() ;
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
                // Wrapping the intent in a chooser lets the user pick the receiving app each time
                // instead of a remembered default.
                Intent intent =  Intent.createChooser(shareIntent, "Share "+ getResources().getString(R.string.app_name));
                startActivity(intent);
                return true;
            }
        });

        Preference feedback= (Preference)findPreference("FeedBack");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                DisplayMetrics metrics = new DisplayMetrics();
                // Metrics are read at click time, so width and height reflect the display's
                // current orientation.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int heightPixels = metrics.heightPixels;
                int widthPixels = metrics.widthPixels;

                Intent intent = new Intent(Intent.ACTION_SEND);
                // message/rfc822 asks for apps that handle email messages.
                intent.setType("message/rfc822");
                // EXTRA_EMAIL expects an array of addresses, here a single one taken from
                // resources.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ getResources().getString(R.string.email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " "+versionName);
                // The body lists device name, SDK level and pixel size. For example, a 1080 by
                // 1920 screen yields "Display Height  :1920px" and "Display Width  :1080px".
                intent.putExtra(Intent.EXTRA_TEXT, "\n Device :" + SettingsFragment.getDeviceName() +
                        "\n SystemVersion:" + Build.VERSION.SDK_INT +
                        "\n Display Height  :" + heightPixels +"px"+
                        "\n Display Width  :" + widthPixels+"px"+
                        "\n\n Please write your problem to us we will try our best to solve it .." +
                        "\n");
                startActivity(Intent.createChooser(intent, "Send Email"));
                return true;
            }
        });

        Preference update =(Preference)findPreference("Update");
        update.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Same store-then-web fallback as RateUs; both open the app's own details page
                    // by package name.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                return true;
            }
        });

        Preference privacypolicy= (Preference)findPreference("PrivacyPolicy");
        privacypolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareIntent = new Intent(getActivity().getApplicationContext(),
                        PrivacyPolicy.class);
                startActivity(shareIntent);
                return true;
            }
        });
        Preference version = (Preference)findPreference("Version");
        // Shows the version name read above as this preference's summary text.
        version.setSummary(versionName);


    }

}
