/* Stand-in for the colour-picker library's dialog: a choice among a dozen colour swatches. */
package afzkl.development.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

/**
 * A colour dialog: tapping a swatch marks it, OK reports the colour to the hosting activity
 * (which implements {@link ColorPickerDialogListener}) through {@code onColorSelected}; closing it
 * any other way reports {@code onDialogDismissed}.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    /** Told of the dialog's outcome. */
    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFF795548};

    private int color;
    private boolean picked;

    /**
     * A dialog reporting as dialogId, starting at initialColor; a null title or okText gets a
     * default. showAlpha is accepted only: the swatches are opaque.
     */
    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title != null ? title : "Pick a colour");
        args.putString("ok", okText != null ? okText : "OK");
        args.putInt("color", initialColor);
        ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("title"));
        color = getArguments().getInt("color");
        float density = getResources().getDisplayMetrics().density;
        final GridLayout swatches = new GridLayout(getActivity());
        swatches.setColumnCount(6);
        for (final int swatchColor : COLORS) {
            View swatch = new View(getActivity());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = (int) (40 * density);
            params.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    color = swatchColor;
                    mark(swatches);
                }
            });
            swatches.addView(swatch);
        }
        mark(swatches);
        Button ok = new Button(getActivity());
        ok.setText(getArguments().getString("ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picked = true;
                ((ColorPickerDialogListener) getActivity()).onColorSelected(getArguments().getInt("id"), color);
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(swatches);
        layout.addView(ok);
        return layout;
    }

    /** Gives each swatch its colour, with a thick outline on the chosen one. */
    private void mark(GridLayout swatches) {
        for (int i = 0; i < COLORS.length; i++) {
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(COLORS[i]);
            fill.setStroke(COLORS[i] == color ? 8 : 2, Color.DKGRAY);
            swatches.getChildAt(i).setBackground(fill);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!picked) {
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
        }
    }
}
