/*
 * Gives typed access to a dialog layout whose LinearLayout root holds a WalletDatePicker and a
 * TextView. inflate creates the view and hands it to bind, which finds both children by id, throws
 * an exception naming the first one missing, and stores them. getRoot returns the LinearLayout.
 * Each method first calls PatchProxy with changeQuickRedirect, and whenever the result reports
 * support, that result is returned in place of the normal path.
 */
package com.vivo.wallet.vivopay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.vivopay.bank.widget.WalletDatePicker;

import resources.Layouts;
import resources.ViewIds;

public final class LayoutMobilePayDatePickerDialogBinding implements ViewBinding {
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final WalletDatePicker datePicker;
    @NonNull
    public final TextView dialogTextView;

    /**
     * Only bind calls this, once both child lookups have succeeded.
     */
    private LayoutMobilePayDatePickerDialogBinding(@NonNull LinearLayout linearLayout, @NonNull WalletDatePicker walletDatePicker, @NonNull TextView textView) {
        this.rootLayout = linearLayout;
        this.datePicker = walletDatePicker;
        this.dialogTextView = textView;
    }

    @NonNull
    public static LayoutMobilePayDatePickerDialogBinding bind(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 33493, new Class[]{View.class}, LayoutMobilePayDatePickerDialogBinding.class);
        if (proxy.isSupported) {
            return (LayoutMobilePayDatePickerDialogBinding) proxy.result;
        }
        // The picker is looked up before the text view, and i is updated before each lookup. The
        // thrown message therefore names the first absent id: datePickerId when the picker is
        // missing, even if the text view exists.
        int i = ViewIds.datePickerId;
        WalletDatePicker walletDatePicker = (WalletDatePicker) ViewBindings.findChildViewById(view, i);
        if (walletDatePicker != null) {
            i = ViewIds.dialogTextId;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                // The view passed in must itself be a LinearLayout, or the cast throws
                // ClassCastException.
                return new LayoutMobilePayDatePickerDialogBinding((LinearLayout) view, walletDatePicker, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutMobilePayDatePickerDialogBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, new Byte(attachToParent ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 33492, new Class[]{LayoutInflater.class, ViewGroup.class, Boolean.TYPE}, LayoutMobilePayDatePickerDialogBinding.class);
        if (proxy.isSupported) {
            return (LayoutMobilePayDatePickerDialogBinding) proxy.result;
        }
        // The parent is given only for layout params. With attachToRoot false the inflated view is
        // returned, not the parent, so bind receives the dialog root.
        View inflate = layoutInflater.inflate(Layouts.layoutMobilePayDatePickerDialog, viewGroup, false);
        // addView is called on viewGroup, so attaching needs a non-null parent.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutMobilePayDatePickerDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater}, null, changeQuickRedirect, true, 33491, new Class[]{LayoutInflater.class}, LayoutMobilePayDatePickerDialogBinding.class);
        // Inflates with no parent and no attaching.
        return proxy.isSupported ? (LayoutMobilePayDatePickerDialogBinding) proxy.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33494, new Class[0], View.class);
        // Unless patched, returns the same LinearLayout that getRootLayout exposes.
        return proxy.isSupported ? (View) proxy.result : getRootLayout();
    }
}
