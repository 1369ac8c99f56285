/*
 * Binds the book_keep_fragment_recommend_detail layout. inflate builds it, and bind collects an
 * ImageView, a SettingItemView and a nested LinearLayout from under the root into final fields.
 * Lookups run in a fixed order, and the first one that comes back null ends binding with a
 * NullPointerException carrying that view's resource name. Before doing its own work, each method
 * asks PatchProxy.proxy, passing the static changeQuickRedirect, and returns the proxy's result
 * whenever isSupported is true.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.resources.component.SettingItemView;

import bookkeepres.IdRes;
import bookkeepres.LayoutRes;

public final class BookKeepFragmentRecommendDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SettingItemView settingItemView;

  @NonNull
  public final LinearLayout contentLayout;
  /**
   * A single static hook passed to each PatchProxy.proxy call; instance and static methods alike
   * read it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private BookKeepFragmentRecommendDetailBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView imageView, @NonNull SettingItemView settingItemView,
      @NonNull LinearLayout contentLayout) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.settingItemView = settingItemView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {}, this, changeQuickRedirect, false, 9249, new Class[] {}, View.class);
    if (p.isSupported) {
      return (View)p.result;
    }
    // Returns the same object as getRootLayout, typed as View to satisfy ViewBinding.
    return getRootLayout();
  }

  @NonNull
  public static BookKeepFragmentRecommendDetailBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater}, null, changeQuickRedirect, true, 9246, new Class[] {LayoutInflater.class}, BookKeepFragmentRecommendDetailBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentRecommendDetailBinding)p.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookKeepFragmentRecommendDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Static methods pass null as the receiver and true as the flag. The attach flag travels as a
    // Byte of 1 or 0.
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9247, new Class[] {LayoutInflater.class, ViewGroup.class, boolean.class}, BookKeepFragmentRecommendDetailBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentRecommendDetailBinding)p.result;
    }
    // Passing parent with false lets the inflater use parent for layout params without adding the
    // view. The add happens next only if attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(LayoutRes.book_keep_fragment_recommend_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookKeepFragmentRecommendDetailBinding bind(@NonNull View rootView) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {rootView}, null, changeQuickRedirect, true, 9248, new Class[] {View.class}, BookKeepFragmentRecommendDetailBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentRecommendDetailBinding)p.result;
    }
    // id keeps the first view id that could not be found, for the error message
    int id;
    // Only the path where all three lookups succeed returns; any break lands on the throw below.
    missingId: {
      id = IdRes.recommendDetailImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.recommendDetailSettingItem;
      SettingItemView settingItemView = ViewBindings.findChildViewById(rootView, id);
      if (settingItemView == null) {
        break missingId;
      }

      id = IdRes.recommendDetailContent;
      // Found by id among rootView's children, so it is a different view from the root that is
      // cast below.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, even after all
      // lookups succeeded.
      return new BookKeepFragmentRecommendDetailBinding((LinearLayout) rootView, imageView,
          settingItemView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
