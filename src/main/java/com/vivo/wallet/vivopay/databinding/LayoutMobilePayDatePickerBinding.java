/*
 * Holds typed references to a layout made of a RelativeLayout root and three ScrollNumPicker
 * children, so callers can reach them without their own view lookups. Both inflate overloads lead
 * into bind, which finds each picker by id and builds the binding, and getRoot hands back the
 * root. Every method first calls PatchProxy with changeQuickRedirect, and when the result reports
 * support, that result is returned and the normal body is skipped.
 */
package com.vivo.wallet.vivopay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.resources.component.ScrollNumPicker;

import resources.Layouts;
import resources.ViewIds;

public final class LayoutMobilePayDatePickerBinding implements ViewBinding {
    /**
     * Shared patch hook passed to PatchProxy.proxy at the start of every method in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ScrollNumPicker firstPicker;
    @NonNull
    public final ScrollNumPicker secondPicker;
    @NonNull
    public final ScrollNumPicker thirdPicker;
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Only bind calls this, after each picker lookup has returned non-null.
     */
    private LayoutMobilePayDatePickerBinding(@NonNull RelativeLayout rootLayout, @NonNull ScrollNumPicker scrollNumPicker, @NonNull ScrollNumPicker scrollNumPicker2, @NonNull ScrollNumPicker scrollNumPicker3, @NonNull RelativeLayout relativeLayout) {
        this.rootLayout = rootLayout;
        this.firstPicker = scrollNumPicker;
        this.secondPicker = scrollNumPicker2;
        this.thirdPicker = scrollNumPicker3;
        this.rootView = relativeLayout;
    }

    @NonNull
    public static LayoutMobilePayDatePickerBinding bind(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 33489, new Class[]{View.class}, LayoutMobilePayDatePickerBinding.class);
        if (proxy.isSupported) {
            return (LayoutMobilePayDatePickerBinding) proxy.result;
        }
        // i is reassigned before each lookup, so the exception below names the first view that was
        // missing. For example, if the first picker is found but the second is not, i holds
        // secondPickerId when the chain falls through.
        int i = ViewIds.firstPickerId;
        ScrollNumPicker scrollNumPicker = (ScrollNumPicker) ViewBindings.findChildViewById(view, i);
        if (scrollNumPicker != null) {
            i = ViewIds.secondPickerId;
            ScrollNumPicker scrollNumPicker2 = (ScrollNumPicker) ViewBindings.findChildViewById(view, i);
            if (scrollNumPicker2 != null) {
                i = ViewIds.thirdPickerId;
                ScrollNumPicker scrollNumPicker3 = (ScrollNumPicker) ViewBindings.findChildViewById(view, i);
                if (scrollNumPicker3 != null) {
                    // The root itself must be a RelativeLayout, or this cast throws
                    // ClassCastException.
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    return new LayoutMobilePayDatePickerBinding(relativeLayout, scrollNumPicker, scrollNumPicker2, scrollNumPicker3, relativeLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutMobilePayDatePickerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, new Byte(attachToParent ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 33488, new Class[]{LayoutInflater.class, ViewGroup.class, Boolean.TYPE}, LayoutMobilePayDatePickerBinding.class);
        if (proxy.isSupported) {
            return (LayoutMobilePayDatePickerBinding) proxy.result;
        }
        // Passing the parent but attachToRoot false lets the parent supply layout params while
        // still returning the new view itself, which bind needs as its root.
        View inflate = layoutInflater.inflate(Layouts.layoutMobilePayDatePicker, viewGroup, false);
        // Attaching is done by hand, so attachToParent true needs a non-null viewGroup, since
        // addView is called on it.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutMobilePayDatePickerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater}, null, changeQuickRedirect, true, 33487, new Class[]{LayoutInflater.class}, LayoutMobilePayDatePickerBinding.class);
        // Inflates with no parent and no attaching.
        return proxy.isSupported ? (LayoutMobilePayDatePickerBinding) proxy.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33490, new Class[0], View.class);
        // Falls back to getRootLayout, so the ViewBinding root is the same RelativeLayout as
        // rootLayout.
        return proxy.isSupported ? (View) proxy.result : getRootLayout();
    }
}
