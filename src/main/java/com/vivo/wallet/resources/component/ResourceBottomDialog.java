/*
 * A bottom-anchored dialog inflated from a layout and wired in its constructor. The constructor
 * looks up three known ids, attaches a click handler to each requested id, and sizes the
 * transparent window. Every wired tap goes through the overridable onViewClick, which is how a
 * subclass adds its own handling before or after the DialogButtonListener is called.
 */
package com.vivo.wallet.resources.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.resources.R;
import com.vivo.wallet.resources.utils.WindowUtils;

/**
 * A bottom sheet for fingerprint verification: fingerprint icon, title, tip line and a cancel button.
 * Taps on the views whose ids are given are passed to the {@link DialogButtonListener}.
 */
public class ResourceBottomDialog extends Dialog {
    public interface DialogButtonListener {
        void onButtonClick(ResourceBottomDialog dialog, View view);
    }

    private final RelativeLayout contentLayout;
    private final View fingerprintIcon;
    private final android.widget.TextView tipsView;
    private DialogButtonListener buttonListener;

    public ResourceBottomDialog(Context context, int[] clickIds, int gravity, int width) {
        this(context, R.layout.wallet_fingerprint_bottom_dialog, clickIds, gravity, width);
    }

    /**
     * Lets subclasses supply their own layout; the known view ids are looked up in it the same
     * way.
     */
    protected ResourceBottomDialog(Context context, int layoutRes, int[] clickIds, int gravity, int width) {
        super(context);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(root);
        // Any of these three views may be absent from a layout; the icon and tips are checked for
        // null before use, but setContentLayoutParams needs the layout to contain
        // wallet_dialog_content.
        contentLayout = root.findViewById(R.id.wallet_dialog_content);
        fingerprintIcon = root.findViewById(R.id.wallet_fingerprint_icon);
        tipsView = root.findViewById(R.id.wallet_fingerprint_tips);
        // A null array wires no buttons, and ids that the layout lacks are skipped without error.
        if (clickIds != null) {
            for (int id : clickIds) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> onViewClick(v));
                }
            }
        }
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background and shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            // A width of -1 means match parent; any other value is taken as pixels, and the height
            // always wraps its content.
            window.setLayout(width == -1 ? WindowManager.LayoutParams.MATCH_PARENT : width,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void onViewClick(View view) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(this, view);
        }
    }

    public void setButtonListener(DialogButtonListener listener) {
        this.buttonListener = listener;
    }

    /** Replaces the tip line (e.g. "not recognised, 3 tries left"). */
    public void setTips(String tips) {
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }

    public void setContentLayoutParams(ViewGroup.LayoutParams params) {
        contentLayout.setLayoutParams(params);
    }

    /**
     * For an under-display fingerprint sensor: the icon is moved to the sensor's position (its height
     * from the bottom of the screen, see WindowUtils).
     */
    public void adjustForUdFingerprint() {
        int sensorHeight = WindowUtils.getUdFingerprintHeight();
        if (fingerprintIcon == null || !(fingerprintIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fingerprintIcon.getLayoutParams();
        // A positive sensor height becomes the icon's bottom margin; when it is 0 or less, the
        // margin falls back to 120 dp.
        lp.bottomMargin = sensorHeight > 0 ? sensorHeight : DensityUtils.dp2px(getContext(), 120f);
        fingerprintIcon.setLayoutParams(lp);
    }
}
