package daltatro.photocollege.souar;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * The start screen: OneTabFragment and TwoTabFragment as two tabs, and SettingsFragment from the
 * toolbar's Settings entry. It also creates the PIPCollage folder that every save writes into.
 */
public class MainActivity extends AppCompatActivity {

    TextView tabOne, tabTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        new File(Environment.getExternalStorageDirectory(), "PIPCollage").mkdirs();

        tabOne = (TextView) findViewById(R.id.tab_one);
        tabTwo = (TextView) findViewById(R.id.tab_two);
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(new OneTabFragment(), tabOne);
            }
        });
        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(new TwoTabFragment(), tabTwo);
            }
        });
        if (savedInstanceState == null) {
            showTab(new OneTabFragment(), tabOne);
        }
    }

    /**
     * Shows the fragment in the container and marks its tab as the selected one.
     */
    private void showTab(Fragment fragment, TextView tab) {
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        tabOne.setBackgroundResource(tab == tabOne ? R.color.tab_selected : R.color.tab_unselected);
        tabTwo.setBackgroundResource(tab == tabTwo ? R.color.tab_selected : R.color.tab_unselected);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            // Back returns from the settings to the tab that was shown.
            getFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
