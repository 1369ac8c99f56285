/*
 * Shows a tip dialog built from a custom layout with an optional image, title, subtitle and
 * content text, plus a positive and a negative button whose clicks go to a DialogListener. The
 * constructor stores the texts, then initView inflates the layout, installs it with setDialogView,
 * fills the text views and calls addButtons. Only after that does showImage run, because it uses
 * the imageView that initView assigns, so this call order must be kept. Each method first calls
 * PatchProxy.proxy and skips its own body when the result reports isSupported.
 */
package com.vivo.wallet.resources.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.ic.BaseLib;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;

import dialog.BaseDialog;

import listener.DialogListener;

import res.ResId;
import res.ResLayout;
import res.ResString;

public class TipDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; both click handlers check it before forwarding a click.
     */
    private DialogListener callback;
    private String content;
    private Context context;
    private final String hint;
    private ImageView imageView;
    /**
     * Read only by showImage(int) to choose between showing the drawable and hiding the image
     * view.
     */
    private boolean showImage;
    private final String subtitle;
    private final String title;
    /**
     * The constructor overwrites both; a null or empty value makes addButtons use the default
     * button text from resources instead.
     */
    private String negativeText = null;
    private String positiveText = null;

    /**
     * The subtitle argument comes before title, so callers must pass them in that order. title and
     * subtitle are assigned before initView runs because initView reads them.
     */
    public TipDialog(@NonNull Context context, String subtitle, String title, String content, boolean showImage, String positiveText, String negativeText, DialogListener callback, int drawableId, String hint) {
        super(context);
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.showImage = showImage;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.hint = hint;
        initView(context, callback);
        showImage(drawableId);
    }

    private void showImage(int resId) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 22288, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example: with showImage true and a valid drawableId, the drawable is set and visibility
        // becomes 0 (View.VISIBLE); with false, visibility becomes 8 (View.GONE), so the image
        // takes no space in the layout.
        if (this.showImage) {
            this.imageView.setImageResource(resId);
            this.imageView.setVisibility(0);
            return;
        }
        this.imageView.setVisibility(8);
    }

    @SuppressLint({"InflateParams"})
    private void initView(Context context, DialogListener callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, 22289, new Class[]{Context.class, DialogListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;
        this.context = context;
        // A null root means no parent layout params are applied, which the InflateParams
        // suppression acknowledges; setDialogView then places the view in the dialog.
        View customView = LayoutInflater.from(context).inflate(ResLayout.tipDialogLayout, null, false);
        setDialogView(customView);
        TextView titleView = (TextView) customView.findViewById(ResId.title);
        TextView contentView = (TextView) customView.findViewById(ResId.content);
        TextView subtitleView = (TextView) customView.findViewById(ResId.subtitle);
        this.imageView = (ImageView) customView.findViewById(ResId.image);
        // The subtitle view's visibility changes only for non-empty text; an empty title or
        // content leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(this.subtitle)) {
            subtitleView.setText(this.subtitle);
            subtitleView.setVisibility(0);
        }
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.content)) {
            contentView.setText(this.content);
        }
        // LinkMovementMethod lets clickable spans in the content respond to taps, and a highlight
        // colour of 0 (transparent) stops a pressed link from being tinted.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0);
        addButtons();
    }

    private void addButtons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22290, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; an empty label falls
        // back to a string read through BaseLib.getContext().
        setDialogButton(-1, TextUtils.isEmpty(this.positiveText) ? BaseLib.getContext().getString(ResString.positiveButtonText) : this.positiveText, new DialogInterface.OnClickListener() {
            // Each anonymous listener has its own static redirect field for its onClick proxy
            // check.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 22291, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // With a null callback a click does nothing further in this listener.
                if (TipDialog.this.callback != null) {
                    TipDialog.this.callback.onPositiveClick();
                }
            }
        });
        setDialogButton(-2, TextUtils.isEmpty(this.negativeText) ? BaseLib.getContext().getString(ResString.negativeButtonText) : this.negativeText, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 22292, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (TipDialog.this.callback != null) {
                    TipDialog.this.callback.onNegativeClick();
                }
            }
        });
    }
}
