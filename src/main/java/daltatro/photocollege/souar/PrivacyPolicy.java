package daltatro.photocollege.souar;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends LicenseActivity {
    {
        titleId = R.string.privacy_title;
        textId = R.string.privacy_text;
    }
}
