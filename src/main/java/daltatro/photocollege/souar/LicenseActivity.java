/*
 * Shows one text page: a toolbar titled from titleId and a TextView filled from textId, both read
 * only in onCreate. The ids are plain fields, so a subclass's instance initializer, which runs
 * after these field initializers and before onCreate, can swap in other strings.
 */
package daltatro.photocollege.souar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the licence text. PrivacyPolicy shows its own text on the same page.
 */
public class LicenseActivity extends AppCompatActivity {

    /** The string resources of the page's title and text. */
    protected int titleId = R.string.licence_title, textId = R.string.licence_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setTitle with an int resolves the string resource, so titleId must already hold the
        // final id here.
        getSupportActionBar().setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.page_text)).setText(textId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the home item still goes on to super, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
