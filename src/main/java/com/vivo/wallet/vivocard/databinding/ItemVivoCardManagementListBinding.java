/*
 * Binds the row layout of a card management list. bind finds the divider, title, subtitle, status
 * and content children under a root view and keeps them in final fields. inflate builds the layout
 * from resources and passes it to bind. The root must be a RelativeLayout and all five children
 * must be present, or bind throws. getRoot returns the stored root for the ViewBinding interface.
 */
package com.vivo.wallet.vivocard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.component.view.vivo.WalletDivider;

import res.LayoutIds;
import res.ViewIds;

public final class ItemVivoCardManagementListBinding implements ViewBinding {
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final WalletDivider divider;
    /**
     * Private, and exposed through both getRootLayout and getRoot.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    /**
     * The three TextView arguments go to title, subtitle and status in that order, matching the
     * lookup order in bind.
     */
    private ItemVivoCardManagementListBinding(@NonNull RelativeLayout relativeLayout, @NonNull WalletDivider walletDivider, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull LinearLayout linearLayout) {
        this.rootLayout = relativeLayout;
        this.divider = walletDivider;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.statusView = textView3;
        this.contentLayout = linearLayout;
    }

    @NonNull
    public static ItemVivoCardManagementListBinding bind(@NonNull View view) {
        // A static method, so no target object is passed to PatchProxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 27622, new Class[]{View.class}, ItemVivoCardManagementListBinding.class);
        if (proxy.isSupported) {
            return (ItemVivoCardManagementListBinding) proxy.result;
        }

        // i always holds the ID of the current lookup, so the exception below names the first
        // child that is missing. If title is absent, i equals ViewIds.title at the throw.
        int i = ViewIds.divider;
        WalletDivider walletDivider2 = (WalletDivider) ViewBindings.findChildViewById(view, i);
        if (walletDivider2 != null) {
            i = ViewIds.title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = ViewIds.subtitle;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = ViewIds.status;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView3 != null) {
                        i = ViewIds.content_layout;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            // The root is cast to RelativeLayout, so any other root type throws
                            // ClassCastException here.
                            return new ItemVivoCardManagementListBinding((RelativeLayout) view, walletDivider2, textView, textView2, textView3, linearLayout);
                        }
                    }
                }
            }
        }
        // The message includes the resource name of the missing ID, read from the view's
        // resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
    @NonNull
    public static ItemVivoCardManagementListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater}, null, changeQuickRedirect, true, 27620, new Class[]{LayoutInflater.class}, ItemVivoCardManagementListBinding.class);
        if (proxy.isSupported) {
            return (ItemVivoCardManagementListBinding) proxy.result;
        }

        // Inflates with no parent and without attaching.
        return inflate(layoutInflater, null, false);
    }
    @NonNull
    public static ItemVivoCardManagementListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, new Byte((byte) (z ? 1 : 0))}, null, changeQuickRedirect, true, 27621, new Class[]{LayoutInflater.class, ViewGroup.class, Boolean.TYPE}, ItemVivoCardManagementListBinding.class);
        if (proxy.isSupported) {
            return (ItemVivoCardManagementListBinding) proxy.result;
        }

        // Inflation never attaches directly. The parent only supplies layout parameters, and
        // attachment is done by hand below.
        View inflate = layoutInflater.inflate(LayoutIds.item_vivo_card_management_list, viewGroup, false);
        if (z) {
            // Adds the view when attaching is asked for, before binding, so bind runs on the
            // attached view.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
    @NonNull
    public RelativeLayout getRootLayout() {
        return this.rootLayout;
    }
    @Override // androidx.viewbinding.ViewBinding
    @NonNull

    public View getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27623, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }

        // Returns the same RelativeLayout as getRootLayout, typed as View.
        return getRootLayout();
    }
}
