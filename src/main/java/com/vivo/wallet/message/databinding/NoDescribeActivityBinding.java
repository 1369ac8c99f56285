/*
 * Builds typed access to the do-not-disturb page: a LinearLayout root holding a WalletToolBar and
 * a RecyclerView. inflate inflates unattached, adds the root to the parent only when asked, then
 * calls bind. bind looks both views up once, throws NullPointerException naming a missing id, and
 * casts the root, so a root of another class fails with ClassCastException.
 */
package com.vivo.wallet.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.base.component.view.vivo.WalletToolBar;
import com.vivo.wallet.message.MessageLayouts;
import com.vivo.wallet.message.MessageViewIds;

/** View binding of the "do not disturb" page: a toolbar over the list of message types. */
public final class NoDescribeActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final WalletToolBar toolbar;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so only bind creates instances, after both views are found.
     */
    private NoDescribeActivityBinding(@NonNull LinearLayout rootView, @NonNull WalletToolBar toolbar,
                                      @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoDescribeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoDescribeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToParent is false here, so the layout root is returned; attaching happens in the
        // addView below.
        View root = inflater.inflate(MessageLayouts.noDescribeActivity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoDescribeActivityBinding bind(@NonNull View rootView) {
        WalletToolBar toolbar = rootView.findViewById(MessageViewIds.toolbar);
        RecyclerView recyclerView = rootView.findViewById(MessageViewIds.recyclerView);
        if (toolbar == null || recyclerView == null) {
            // When both views are missing, only the toolbar id is reported.
            int id = toolbar == null ? MessageViewIds.toolbar : MessageViewIds.recyclerView;
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        // The views found above are reused, with no second lookup.
        return new NoDescribeActivityBinding((LinearLayout) rootView, toolbar, recyclerView);
    }
}
