/*
 * Builds its layout in code: a rounded white panel centred in a full-width frame, holding an icon,
 * a title, a scrolling message, a slot for a custom view, a single-choice list and a bar of three
 * buttons. Each of those parts starts hidden and is shown by its setter when given content. Empty
 * text, null or zero hides it again, so the same instance can be refilled. The builders call these
 * setters on one instance and hand it out. Button clicks run the caller's listener and then
 * dismiss; list clicks only check the row and report its position.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;

/**
 * The kit's dialog: a rounded panel with a title, a message (or a custom view, or a single-choice
 * list) and up to three buttons. A button click calls its listener with the dialog and the
 * button's {@link DialogInterface} constant and then dismisses the dialog. The builders
 * ({@link VDialogBuilder}, {@link VMessageDialogBuilder}, {@link VCustomViewDialogBuilder}) fill it.
 */
public class VDialog extends Dialog {
    /**
     * Only stored so getStyle can return it; nothing in the constructor uses it to change the
     * layout.
     */
    private final int style;
    private final FrameLayout contentRoot;
    private final LinearLayout panel;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final ScrollView messageScroll;
    private final FrameLayout customContainer;
    private final ListView listView;
    private final LinearLayout buttonBar;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;

    public VDialog(Context context, int style) {
        super(context);
        this.style = style;
        // Has to come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The 24dp padding is used for the left, top and right sides; the bottom gets only 12dp so
        // the button bar sits closer to the panel's edge.
        int pad = VPixelUtils.dp2Px(24);

        contentRoot = new FrameLayout(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, VPixelUtils.dp2Px(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(VPixelUtils.dp2Px(20));
        panel.setBackground(bg);
        // The frame is what the window holds, and the panel is centred in it at full width and
        // content height.
        contentRoot.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        iconLp.bottomMargin = VPixelUtils.dp2Px(12);
        panel.addView(iconView, iconLp);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        panel.addView(titleView, matchWrap(0, VPixelUtils.dp2Px(12)));

        messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setTextColor(0xFF555555);
        // The message sits inside a ScrollView so long text scrolls within the panel instead of
        // pushing the buttons down. That is why setMessage toggles the scroll view's visibility,
        // not the text view's.
        messageScroll = new ScrollView(context);
        messageScroll.addView(messageView);
        messageScroll.setVisibility(View.GONE);
        panel.addView(messageScroll, matchWrap(0, VPixelUtils.dp2Px(12)));

        customContainer = new FrameLayout(context);
        customContainer.setVisibility(View.GONE);
        panel.addView(customContainer, matchWrap(0, VPixelUtils.dp2Px(12)));

        listView = new ListView(context);
        // Single-choice mode makes setItemChecked uncheck the previous row, so at most one row is
        // checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVisibility(View.GONE);
        panel.addView(listView, matchWrap(0, VPixelUtils.dp2Px(12)));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(buttonBar, matchWrap(0, 0));
        // The call order sets the order in the bar, left to right: negative, neutral, positive.
        // Each button has zero width and weight 1, so the visible ones split the bar equally and
        // GONE ones take no room; with two visible, each gets half.
        negativeButton = addButton(context, DialogInterface.BUTTON_NEGATIVE, 0xFF333333);
        neutralButton = addButton(context, DialogInterface.BUTTON_NEUTRAL, 0xFF333333);
        positiveButton = addButton(context, DialogInterface.BUTTON_POSITIVE, 0xFF2A72FF);

        setContentView(contentRoot);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the panel's rounded corners show, not the
            // default dialog frame behind them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView so the window spans the screen width and its height wraps
            // the panel.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Layout params for a full-width, content-height child of the panel; every caller passes 0 for
     * the top margin.
     */
    private static LinearLayout.LayoutParams matchWrap(int top, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = top;
        lp.bottomMargin = bottom;
        return lp;
    }

    /**
     * Uses buttonBar, so it must run after the bar is created. Buttons start GONE and carry their
     * DialogInterface constant as a tag.
     */
    private Button addButton(Context context, int which, int color) {
        Button button = new Button(context);
        button.setTextColor(color);
        button.setBackground(null);
        button.setAllCaps(false);
        button.setVisibility(View.GONE);
        button.setTag(which);
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** The style code the builder was made with (-1 one button, -2 two buttons, -4 list ...). */
    public int getStyle() {
        return style;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title view, so the title takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleRes) {
        // Resolves the resource and then goes through the CharSequence overload so the same
        // visibility rule applies.
        setTitle(getContext().getText(titleRes));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageScroll.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int iconRes) {
        // Zero means "no icon" and only hides the view; a previously set image stays in it,
        // unseen.
        if (iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setView(View view) {
        // Old content is removed first, so each call replaces rather than adds; passing null just
        // clears and hides the slot.
        customContainer.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that already has one, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customContainer.addView(view);
        }
        customContainer.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Any value other than the three button constants gets null from getButton, and the call
        // does nothing.
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Replaces any earlier click handler. The listener runs before dismiss, so it can still
        // read the dialog's views; with a null listener a click only dismisses.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(VDialog.this, which);
            }
            dismiss();
        });
    }

    public Button getButton(int which) {
        // These are the platform constants: BUTTON_POSITIVE is -1, BUTTON_NEGATIVE -2 and
        // BUTTON_NEUTRAL -3.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    public void setSingleChoiceItems(ListAdapter adapter, int checkedItem, final DialogInterface.OnClickListener listener) {
        listView.setAdapter(adapter);
        // A null adapter hides the list.
        listView.setVisibility(adapter == null ? View.GONE : View.VISIBLE);
        // A negative checkedItem leaves no row checked at first.
        if (checkedItem >= 0) {
            listView.setItemChecked(checkedItem, true);
        }
        // The listener receives the row position (0, 1, ...) as which, not a button constant, and
        // the dialog stays open.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listView.setItemChecked(position, true);
            if (listener != null) {
                listener.onClick(VDialog.this, position);
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    /** The whole content (the full-window frame the panel sits in). */
    public View getContentRoot() {
        return contentRoot;
    }

    /** The rounded panel that holds title, message and buttons. */
    public View getPanel() {
        return panel;
    }
}
