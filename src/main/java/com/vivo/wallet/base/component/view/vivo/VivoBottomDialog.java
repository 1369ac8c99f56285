/*
 * Builds a bottom sheet in code as a rounded white column. The column holds a header row (back
 * button and title), a tip line, a top container and a content container. setContentView places
 * the caller's view in the content container and makes the column the dialog's real content, which
 * happens only once. initContent then sizes and places the window, adjustContent caps the content
 * height, and setup runs both in that order. The header and the tip stay hidden until given a
 * title, a tip or a navigation listener.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.wallet.base.utils.DensityUtils;

/**
 * A bottom sheet dialog: a header (back button, title, tip line), an optional top view, and the
 * content. On wide screens the sheet is at most 600 dp wide; its height at most 80% of the screen.
 */
public class VivoBottomDialog extends Dialog {
    private static final int MAX_WIDTH_DP = 600;

    private final LinearLayout root;
    private final LinearLayout header;
    private final ImageButton navigationButton;
    private final TextView titleView;
    private final TextView tipTextView;
    private final FrameLayout topContainer;
    private final FrameLayout contentContainer;
    private final LayoutHelper layoutHelper;
    /**
     * Whether root has already been handed to the dialog. Both setContentView and initContent
     * install it, and this flag keeps it from happening twice.
     */
    private boolean installed;

    /** Width of the sheet for the current screen. */
    public class LayoutHelper {
        /**
         * Takes the smaller of the screen width and MAX_WIDTH_DP in pixels: with a 1080 px screen
         * and 1800 px for 600 dp, the width is 1080.
         */
        public int getWidth() {
            Context context = getContext();
            int screen = DensityUtils.getScreenWidth(context);
            return Math.min(screen, DensityUtils.dp2px(context, MAX_WIDTH_DP));
        }

        public int getMaxHeight() {
            // Multiplies before dividing in integer math: a 2400 px screen gives 1920.
            return DensityUtils.getScreenHeight(getContext()) * 4 / 5;
        }
    }

    public VivoBottomDialog(Context context) {
        super(context);
        // A window feature must be requested before any content is set, which is why this comes
        // before root is built and installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutHelper = new LayoutHelper();
        int pad = DensityUtils.dp2px(context, 16f);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float r = DensityUtils.dp2px(context, 16f);
        // The radii come as four corner pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the top corners are rounded, since the sheet sits on the bottom edge.
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(background);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad / 2);
        navigationButton = new ImageButton(context);
        navigationButton.setImageResource(android.R.drawable.ic_menu_revert);
        navigationButton.setBackgroundColor(Color.TRANSPARENT);
        navigationButton.setVisibility(View.GONE);
        header.addView(navigationButton);
        titleView = new TextView(context);
        titleView.setTextSize(16f);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // A zero width with weight 1 lets the title take all the space left beside the back
        // button, and it is centred there.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.setVisibility(View.GONE);
        root.addView(header);

        tipTextView = new TextView(context);
        tipTextView.setTextSize(12f);
        tipTextView.setTextColor(Color.GRAY);
        tipTextView.setPadding(pad, 0, pad, pad / 2);
        tipTextView.setVisibility(View.GONE);
        root.addView(tipTextView);

        topContainer = new FrameLayout(context);
        root.addView(topContainer);
        contentContainer = new FrameLayout(context);
        root.addView(contentContainer);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the whole header row, including the back button.
        header.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTipText(CharSequence tip) {
        tipTextView.setText(tip);
        tipTextView.setVisibility(tip == null || tip.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public TextView getTipTextView() {
        return tipTextView;
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        navigationButton.setOnClickListener(listener);
        navigationButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Shows the header even when the listener is null; in that case the header row stays
        // visible with the button hidden.
        header.setVisibility(View.VISIBLE);
    }

    public void setTopView(View view) {
        topContainer.removeAllViews();
        if (view != null) {
            topContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view);
        }
        // Dialog.setContentView is overridden here, so install reaches the dialog through super
        // with root, and the caller's view ends up inside the content container.
        install();
    }

    private void install() {
        if (!installed) {
            installed = true;
            super.setContentView(root);
        }
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    /** Puts the sheet at the bottom of the screen with its width. */
    public void initContent() {
        install();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the rounded top corners show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The height wraps the content, and the width comes from LayoutHelper and is recomputed on
        // each call.
        window.setLayout(layoutHelper.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** Same as {@link #initContent()}, with the content height limited. */
    public void setup() {
        initContent();
        adjustContent();
    }

    /** Limits the content to 80% of the screen height. */
    public void adjustContent() {
        // Measures at the sheet's exact width with no height limit to get the content's natural
        // height. For example, content 2000 px tall on a 2400 px screen is cut to 1920.
        contentContainer.measure(View.MeasureSpec.makeMeasureSpec(layoutHelper.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        int max = layoutHelper.getMaxHeight();
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        // Content at or under the limit keeps its layout height unchanged.
        if (lp != null && contentContainer.getMeasuredHeight() > max) {
            lp.height = max;
            contentContainer.setLayoutParams(lp);
        }
    }

    public void applyConfiguration(Configuration configuration) {
        // Only the width and placement are redone for the new screen; the content height cap is
        // not recomputed.
        initContent();
    }

    public void onConfigurationChanged(Configuration configuration) {
        applyConfiguration(configuration);
    }
}
