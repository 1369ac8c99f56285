/*
 * Binds the views of a bill detail list item layout to typed fields so callers avoid repeated
 * lookups. inflate creates the layout and hands the new root to bind. bind finds each required
 * child by id in a fixed order and either returns a fully populated binding or throws, naming the
 * first id it could not find. getRoot exposes the root LinearLayout. Each public method first asks
 * PatchProxy whether a patch handles the call, and if so returns the patch's result instead.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.component.view.vivo.WalletCheckBox;
import com.vivo.wallet.base.component.view.vivo.WalletDivider;
import com.vivo.wallet.bookkeep.widget.BillCategoryImageView;
import com.vivo.wallet.resources.component.CusTypefaceTextView;

import bookkeepres.BookKeepLayouts;
import bookkeepres.BookKeepIds;

public final class BookKeepBillDetailListItem1Binding implements ViewBinding {
    /**
     * Static hook that every patchable method of this class hands to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * The public fields are final and set once by the constructor from views bind has checked, so
     * they stay non-null for the life of the binding.
     */
    @NonNull
    public final CusTypefaceTextView amountTextView;

    @NonNull
    public final ImageView arrowIconView;

    @NonNull
    public final WalletCheckBox checkBox;

    @NonNull
    public final BillCategoryImageView categoryIconView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView dateTextView;

    @NonNull
    public final WalletDivider divider;

    /**
     * Not looked up by id: bind assigns the root view itself here, so extraLayout and rootLayout
     * are the same object.
     */
    @NonNull
    public final LinearLayout extraLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final ImageView leftIconView;

    @NonNull
    public final View lineView;

    @NonNull
    public final CusTypefaceTextView nameTextView;

    @NonNull
    public final TextView remarkTextView;

    @NonNull
    public final ImageView rightIconView;

    @NonNull
    public final TextView timeTextView;


    /**
     * Private, so instances come only from bind, which has checked each child for null before
     * calling it.
     */
    private BookKeepBillDetailListItem1Binding(@NonNull LinearLayout rootLayout,
                                               @NonNull CusTypefaceTextView nameTextView, @NonNull TextView dateTextView,
                                               @NonNull BillCategoryImageView categoryIconView,
                                               @NonNull CusTypefaceTextView amountTextView, @NonNull ImageView iconView,
                                               @NonNull LinearLayout contentLayout, @NonNull ImageView arrowIconView,
                                               @NonNull ImageView leftIconView, @NonNull ImageView rightIconView,
                                               @NonNull WalletCheckBox checkBox, @NonNull ConstraintLayout itemLayout,
                                               @NonNull WalletDivider divider, @NonNull LinearLayout extraLayout,
                                               @NonNull TextView remarkTextView, @NonNull TextView timeTextView,
                                               @NonNull View lineView) {
        this.rootLayout = rootLayout;
        this.nameTextView = nameTextView;
        this.dateTextView = dateTextView;
        this.categoryIconView = categoryIconView;
        this.amountTextView = amountTextView;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.arrowIconView = arrowIconView;
        this.leftIconView = leftIconView;
        this.rightIconView = rightIconView;
        this.checkBox = checkBox;
        this.itemLayout = itemLayout;
        this.divider = divider;
        this.extraLayout = extraLayout;
        this.remarkTextView = remarkTextView;
        this.timeTextView = timeTextView;
        this.lineView = lineView;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9002,
                new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return getRootLayout();
    }

    @NonNull
    public static BookKeepBillDetailListItem1Binding inflate(@NonNull LayoutInflater inflater) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater}, null, changeQuickRedirect, true, 8999,
                new Class[]{LayoutInflater.class}, BookKeepBillDetailListItem1Binding.class);
        if (proxy.isSupported) {
            return (BookKeepBillDetailListItem1Binding) proxy.result;
        }
        // Delegates with no parent and no attachment, so the addView branch is never taken from
        // here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookKeepBillDetailListItem1Binding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        final PatchProxyResult proxy = PatchProxy.proxy(
                new Object[]{inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true,
                9000, new Class[]{LayoutInflater.class, ViewGroup.class,
                        boolean.class}, BookKeepBillDetailListItem1Binding.class);
        if (proxy.isSupported) {
            return (BookKeepBillDetailListItem1Binding) proxy.result;
        }
        // The layout is always inflated unattached and then added with addView, because inflating
        // with attachToRoot true would return the parent rather than the item root bind needs;
        // passing the parent still lets the inflater build layout params from it.
        View root = inflater.inflate(BookKeepLayouts.book_keep_bill_detail_list_item1, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookKeepBillDetailListItem1Binding bind(@NonNull View rootView) {
        final PatchProxyResult proxy =
                PatchProxy.proxy(new Object[]{rootView}, null,
                        changeQuickRedirect, true, 9001,
                        new Class[]{View.class}, BookKeepBillDetailListItem1Binding.class);
        if (proxy.isSupported) {
            return (BookKeepBillDetailListItem1Binding) proxy.result;
        }
        // Each lookup stores its id first so a missing view can be reported by name
        int id;
        {
            // The lookups nest in a fixed order, so the first absent view stops the chain, and id
            // still holds that view's id when control falls through to the throw.
            id = BookKeepIds.name_text_view;
            // findChildViewById searches the descendants of rootView and returns null, rather than
            // throwing, when the id is absent.
            CusTypefaceTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView != null) {
                id = BookKeepIds.date_text_view;
                TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
                if (dateTextView != null) {
                    id = BookKeepIds.category_icon_view;
                    BillCategoryImageView categoryIconView = ViewBindings.findChildViewById(rootView, id);
                    if (categoryIconView != null) {
                        id = BookKeepIds.amount_text_view;
                        CusTypefaceTextView amountTextView = ViewBindings.findChildViewById(rootView, id);
                        if (amountTextView != null) {
                            id = BookKeepIds.icon_view;
                            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                            if (iconView != null) {
                                id = BookKeepIds.content_layout;
                                LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                if (contentLayout != null) {
                                    id = BookKeepIds.arrow_icon_view;
                                    ImageView arrowIconView = ViewBindings.findChildViewById(rootView, id);
                                    if (arrowIconView != null) {
                                        id = BookKeepIds.left_icon_view;
                                        ImageView leftIconView = ViewBindings.findChildViewById(rootView, id);
                                        if (leftIconView != null) {
                                            id = BookKeepIds.right_icon_view;
                                            ImageView rightIconView = ViewBindings.findChildViewById(rootView, id);
                                            if (rightIconView != null) {
                                                id = BookKeepIds.check_box;
                                                WalletCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                                                if (checkBox != null) {
                                                    id = BookKeepIds.item_layout;
                                                    ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (itemLayout != null) {
                                                        id = BookKeepIds.divider;
                                                        WalletDivider divider = ViewBindings.findChildViewById(rootView, id);
                                                        if (divider != null) {
                                                            // extraLayout takes the root view without a lookup,
                                                            // so id is not changed here and can never name this
                                                            // step. A root that is not a LinearLayout fails with
                                                            // ClassCastException instead of the missing-view
                                                            // exception.
                                                            LinearLayout extraLayout = (LinearLayout) rootView;
                                                            id = BookKeepIds.remark_text_view;
                                                            TextView remarkTextView = ViewBindings.findChildViewById(rootView, id);
                                                            if (remarkTextView != null) {
                                                                id = BookKeepIds.time_text_view;
                                                                TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
                                                                if (timeTextView != null) {
                                                                    id = BookKeepIds.line_view;
                                                                    View lineView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (lineView != null) {
                                                                        // Reached only when all fifteen child lookups
                                                                        // succeeded; rootView is cast again to fill the
                                                                        // rootLayout field.
                                                                        return new BookKeepBillDetailListItem1Binding((LinearLayout) rootView, nameTextView, dateTextView, categoryIconView, amountTextView, iconView, contentLayout, arrowIconView, leftIconView, rightIconView, checkBox, itemLayout, divider, extraLayout, remarkTextView, timeTextView, lineView);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer id into its resource name, so the message carries a
        // readable name rather than a bare number. Any layout edit that drops or renames one of
        // these ids therefore fails here at bind time, not later at first use.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
