/* Stand-in for the alert-dialog library: a plain Dialog with a title, a text and two buttons. */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question dialog whose texts, buttons and type may change while it is shown. The type
 * (0 normal, 1 error, 2 success, 3 warning) colours the title.
 */
public class SweetAlertDialog extends Dialog {

    /** Told of a click on the confirm or cancel button. */
    public interface OnSweetClickListener {
        void a(SweetAlertDialog dialog);
    }

    private static final int[] TYPE_COLORS = {Color.BLACK, 0xFFD32F2F, 0xFF388E3C, 0xFFF57C00};

    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleView = new TextView(context);
        titleView.setTextSize(22);
        contentView = new TextView(context);
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.a(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.a(SweetAlertDialog.this);
                } else {
                    cancel();
                }
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(buttons);
        setContentView(layout);
        a(type);
    }

    /** Sets the title. */
    public SweetAlertDialog a(String title) {
        titleView.setText(title);
        return this;
    }

    /** Sets the content text. */
    public SweetAlertDialog b(String text) {
        contentView.setText(text);
        return this;
    }

    /** Sets the cancel label and shows the cancel button. */
    public SweetAlertDialog c(String label) {
        cancelButton.setText(label);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** Sets the confirm label. */
    public SweetAlertDialog d(String label) {
        confirmButton.setText(label);
        return this;
    }

    /** Sets the cancel listener and shows the cancel button. */
    public SweetAlertDialog a(OnSweetClickListener listener) {
        cancelListener = listener;
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** Sets the confirm listener; without one, confirm dismisses. */
    public SweetAlertDialog b(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /** Changes the type, which recolours the title. */
    public SweetAlertDialog a(int type) {
        titleView.setTextColor(TYPE_COLORS[type < TYPE_COLORS.length ? type : 0]);
        return this;
    }
}
