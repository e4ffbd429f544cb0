package daltatro.photocollege.souar.sticker;

import android.content.Context;
import android.widget.ImageView;

/** An image sticker, 120dp square, with the controls of {@link BaseStickerView}. */
public class StickerView extends BaseStickerView<ImageView> {

    public StickerView(Context context) {
        super(context, new ImageView(context), (int) (120 * context.getResources().getDisplayMetrics().density));
    }

    public void setImageResource(int resId) {
        content.setImageResource(resId);
    }
}
