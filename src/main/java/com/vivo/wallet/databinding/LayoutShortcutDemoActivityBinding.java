/*
 * Builds typed access to the shortcut demo screen: a LinearLayout root and seven child views.
 * inflate always inflates unattached, adds the root to the parent only when asked, then hands it
 * to bind. bind first checks every required id and throws NullPointerException naming the first
 * missing one, then looks each view up again and builds the binding. A root that is not a
 * LinearLayout fails with ClassCastException.
 */
package com.vivo.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.R;
import com.vivo.wallet.ShortcutViewIds;

/** View binding of the desktop-shortcut demo screen. */
public final class LayoutShortcutDemoActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot; the child fields below are public.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View titleView;
    @NonNull
    public final Button queryButton;
    @NonNull
    public final Button addButton;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final TextView resultText;
    @NonNull
    public final TextView installPermissionText;
    @NonNull
    public final TextView uninstallPermissionText;

    /**
     * Private, so instances come only from bind, which has already checked that every view exists.
     */
    private LayoutShortcutDemoActivityBinding(LinearLayout rootView, View titleView, Button queryButton,
                                              Button addButton, Button closeButton, TextView resultText,
                                              TextView installPermissionText, TextView uninstallPermissionText) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.queryButton = queryButton;
        this.addButton = addButton;
        this.closeButton = closeButton;
        this.resultText = resultText;
        this.installPermissionText = installPermissionText;
        this.uninstallPermissionText = uninstallPermissionText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortcutDemoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no parent to resolve against when it
        // is inflated.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShortcutDemoActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the layout root itself is returned; the parent
        // only supplies layout params, and attaching is done by the addView below.
        View root = inflater.inflate(R.layout.layout_shortcut_demo_activity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShortcutDemoActivityBinding bind(@NonNull View root) {
        // Checked in this order, so when several views are missing the error names the first in
        // this list.
        int[] ids = {ShortcutViewIds.titleView, ShortcutViewIds.queryButton, ShortcutViewIds.addButton,
                ShortcutViewIds.closeButton, ShortcutViewIds.resultText, ShortcutViewIds.installPermissionText,
                ShortcutViewIds.uninstallPermissionText};
        for (int id : ids) {
            if (root.findViewById(id) == null) {
                // getResourceName gives the full resource name of the id, so the message shows
                // which view is absent.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(id)));
            }
        }
        // Each view is looked up a second time here, and each field's type is inferred from
        // findViewById's generic return; a view of another class throws ClassCastException.
        return new LayoutShortcutDemoActivityBinding((LinearLayout) root, root.findViewById(ShortcutViewIds.titleView),
                root.findViewById(ShortcutViewIds.queryButton), root.findViewById(ShortcutViewIds.addButton),
                root.findViewById(ShortcutViewIds.closeButton), root.findViewById(ShortcutViewIds.resultText),
                root.findViewById(ShortcutViewIds.installPermissionText),
                root.findViewById(ShortcutViewIds.uninstallPermissionText));
    }
}
