/*
 * Binds the views of one message list item (a RelativeLayout root holding a switch button, a
 * divider, a content layout, a title and a subtitle) to final fields, so callers reach them
 * without repeated lookups. inflate passes a null parent to inflateWithParent, which inflates
 * MessageLayouts.noDescribeItemLayout and hands the root to bind. bind finds each child by id and
 * builds the instance. Every entry point first calls PatchProxy.proxy and returns that call's
 * result instead when it reports isSupported.
 */
package com.vivo.wallet.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.message.MessageViewIds;
import com.vivo.wallet.message.MessageLayouts;

public final class NoDescribeItemLayoutBinding implements ViewBinding {
    /**
     * A static redirect shared by all instances and passed to every PatchProxy.proxy call in this
     * class, including the instance method getRoot.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final WalletDivider divider;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final WalletMoveBoolButton switchButton;
    @NonNull
    public final TextView titleView;

    /**
     * Only bind calls this, and only after all five children were found, so no field is ever null.
     */
    private NoDescribeItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull WalletMoveBoolButton switchButton, @NonNull WalletDivider divider, @NonNull RelativeLayout contentLayout, @NonNull TextView titleView, @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.switchButton = switchButton;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static NoDescribeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater}, null, changeQuickRedirect, true, 15236, new Class[]{LayoutInflater.class}, NoDescribeItemLayoutBinding.class);
        if (proxy.isSupported) {
            return (NoDescribeItemLayoutBinding) proxy.result;
        }
        // With a null parent and no attach, the root is inflated without layout params from a
        // container and is not added to any view.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static NoDescribeItemLayoutBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15237, new Class[]{LayoutInflater.class, ViewGroup.class, Boolean.TYPE}, NoDescribeItemLayoutBinding.class);
        if (proxy.isSupported) {
            return (NoDescribeItemLayoutBinding) proxy.result;
        }
        // The view is inflated unattached and added by hand afterwards, so root is always the
        // layout's own root view and not the parent that inflate returns when attaching.
        View root = inflater.inflate(MessageLayouts.noDescribeItemLayout, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoDescribeItemLayoutBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a failed lookup it names the
        // first view that was missing.
        int id;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rootView}, null, changeQuickRedirect, true, 15238, new Class[]{View.class}, NoDescribeItemLayoutBinding.class);
        if (proxy.isSupported) {
            return (NoDescribeItemLayoutBinding) proxy.result;
        }
        // The lookups run in a fixed order (switchButton, divider, contentLayout, title,
        // subtitle), and the first null result skips all later ones.
        id = MessageViewIds.switchButton;
        WalletMoveBoolButton walletMoveBoolButton = (WalletMoveBoolButton) ViewBindings.findChildViewById(rootView, id);
        if (walletMoveBoolButton != null) {
            id = MessageViewIds.divider;
            WalletDivider walletDivider = (WalletDivider) ViewBindings.findChildViewById(rootView, id);
            if (walletDivider != null) {
                id = MessageViewIds.contentLayout;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (relativeLayout != null) {
                    id = MessageViewIds.title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = MessageViewIds.subtitle;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            // The cast throws ClassCastException if the given root is not a
                            // RelativeLayout.
                            return new NoDescribeItemLayoutBinding((RelativeLayout) rootView, walletMoveBoolButton, walletDivider, relativeLayout, textView, textView2);
                        }
                    }
                }
            }
        }
        // Example: if the switch button is found but the divider is not, id is still
        // MessageViewIds.divider, and the message ends with that id's full resource name;
        // getResourceName throws Resources.NotFoundException if the id cannot be resolved.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        // Unless the proxy supplies a result, this returns the same RelativeLayout as getRootView.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15239, new Class[0], View.class);
        return proxy.isSupported ? (View) proxy.result : getRootView();
    }
}
