package daltatro.photocollege.souar.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** A text sticker (white with a dark shadow unless coloured), with the controls of {@link BaseStickerView}. */
public class TextStickerView extends BaseStickerView<TextView> {

    public TextStickerView(Context context) {
        super(context, new TextView(context), LayoutParams.WRAP_CONTENT);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        content.setTextColor(Color.WHITE);
        content.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setText(String text) {
        content.setText(text);
    }

    public void setTextColor(int color) {
        content.setTextColor(color);
    }

    /** family is a font family name such as "serif" or "monospace". */
    public void setTextFamily(String family) {
        content.setTypeface(Typeface.create(family, Typeface.NORMAL));
    }
}
