package daltatro.photocollege.souar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Text entry for a text sticker: the user types a text and picks a colour and a font family,
 * previewed on the text field. Done returns RESULT_OK with "Text", "Color" (int) and "Font"
 * (a family name for Typeface.create).
 */
public class TextFormatActivity extends AppCompatActivity {

    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW};

    private EditText textInput;
    private LinearLayout colorRow;
    private int color;
    private String font = "sans-serif";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Add Text");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textInput = (EditText) findViewById(R.id.text_input);
        colorRow = (LinearLayout) findViewById(R.id.color_row);
        for (final int swatchColor : COLORS) {
            View swatch = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(6, 0, 6, 0);
            colorRow.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectColor(swatchColor);
                }
            });
        }
        selectColor(Color.BLACK);
    }

    /**
     * Makes chosen the text colour and redraws the swatches, the chosen one with a thick border.
     */
    private void selectColor(int chosen) {
        color = chosen;
        textInput.setTextColor(chosen);
        for (int n = 0; n < COLORS.length; n++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(COLORS[n]);
            swatch.setStroke(COLORS[n] == chosen ? 8 : 2, Color.DKGRAY);
            colorRow.getChildAt(n).setBackground(swatch);
        }
    }

    /**
     * Called by the font buttons, whose tag is the font family.
     */
    public void selectFont(View button) {
        font = (String) button.getTag();
        textInput.setTypeface(Typeface.create(font, Typeface.NORMAL));
    }

    /**
     * Called by the Done button. An empty text only shows a toast.
     */
    public void done(View button) {
        String text = textInput.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Enter a text first", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("Text", text).putExtra("Color", color).putExtra("Font", font));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
