package daltatro.photocollege.souar.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import daltatro.photocollege.souar.R;

/**
 * A sticker laid over the collage, added to a FrameLayout and first centred in it. It holds one
 * content view: dragging it moves the sticker, a tap (no move past the touch slop) calls the
 * sticker click listener with the sticker. The top-left handle removes the sticker from its
 * parent; dragging the bottom-right handle scales and rotates it about its centre. The handles
 * and a border around the content show only while the controls are shown.
 */
public abstract class BaseStickerView<V extends View> extends FrameLayout {

    protected final V content;
    private final ImageView deleteHandle, scaleHandle;
    private final GradientDrawable border = new GradientDrawable();
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean moved;
    private float centreX, centreY;
    private double startDistance, startAngle;
    private float startScale, startRotation;

    /** contentSize is the content's width and height in pixels, or WRAP_CONTENT. */
    protected BaseStickerView(Context context, V content, int contentSize) {
        super(context);
        this.content = content;
        float density = getResources().getDisplayMetrics().density;
        int handleSize = (int) (32 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The margins leave room for the handles, which overlap the content's corners.
        LayoutParams contentParams = new LayoutParams(contentSize, contentSize);
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        content.setPadding(handleSize / 4, handleSize / 4, handleSize / 4, handleSize / 4);
        addView(content, contentParams);
        border.setStroke((int) (2 * density), Color.WHITE);

        deleteHandle = addHandle(R.drawable.sticker_delete, handleSize, Gravity.TOP | Gravity.START);
        scaleHandle = addHandle(R.drawable.sticker_scale, handleSize, Gravity.BOTTOM | Gravity.END);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(BaseStickerView.this);
            }
        });
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return scaleAndRotate(event);
            }
        });
        setControlItemsHidden(false);
    }

    private ImageView addHandle(int drawable, int size, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    public void setControlItemsHidden(boolean hidden) {
        deleteHandle.setVisibility(hidden ? GONE : VISIBLE);
        scaleHandle.setVisibility(hidden ? GONE : VISIBLE);
        content.setBackground(hidden ? null : border);
    }

    public boolean isControlItemsShown() {
        return deleteHandle.getVisibility() == VISIBLE;
    }

    /** The listener is called with this sticker when it is tapped. */
    public void setOnStickerClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Moves the sticker with the finger (screen coordinates, so its scale and rotation do not matter). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(dx, dy) > touchSlop;
                if (moved) {
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Scales by the finger's distance from the sticker's centre and rotates by its angle about
     * it, both relative to where the drag on the handle began. The handles keep their size.
     */
    private boolean scaleAndRotate(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The pivot is the view's centre, which scaling and rotating leave in place.
            int[] origin = new int[2];
            ((View) getParent()).getLocationOnScreen(origin);
            centreX = origin[0] + getLeft() + getTranslationX() + getWidth() / 2f;
            centreY = origin[1] + getTop() + getTranslationY() + getHeight() / 2f;
        }
        double dx = event.getRawX() - centreX, dy = event.getRawY() - centreY;
        double distance = Math.hypot(dx, dy), angle = Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startScale = getScaleX();
            startRotation = getRotation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = (float) (startScale * distance / startDistance);
            setScaleX(scale);
            setScaleY(scale);
            setRotation((float) (startRotation + angle - startAngle));
            for (View handle : new View[] {deleteHandle, scaleHandle}) {
                handle.setScaleX(1 / scale);
                handle.setScaleY(1 / scale);
            }
        }
        return true;
    }
}
