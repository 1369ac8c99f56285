/*
 * Wraps an inflated layout holding an image, a SettingItemView and an inner LinearLayout, and
 * exposes them as final fields. inflate creates the view hierarchy and hands its root to bind.
 * bind looks up the three child views in a fixed order and either builds the binding or throws an
 * error naming the first missing id. Each method first offers its call to PatchProxy.proxy through
 * the static changeQuickRedirect and returns the proxy's result instead when isSupported is set.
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

public final class BookKeepFragmentManagerSmsEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SettingItemView settingItemView;

  @NonNull
  public final LinearLayout contentLayout;
  /**
   * Static hook consulted by every method below through PatchProxy.proxy; all instances share it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private BookKeepFragmentManagerSmsEntryBinding(@NonNull LinearLayout rootLayout,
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
    PatchProxyResult p = PatchProxy.proxy (new Object[] {}, this, changeQuickRedirect, false, 9237, new Class[] {}, View.class);
    if (p.isSupported) {
      return (View)p.result;
    }
    return getRootLayout();
  }

  @NonNull
  public static BookKeepFragmentManagerSmsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater}, null, changeQuickRedirect, true, 9234, new Class[] {LayoutInflater.class}, BookKeepFragmentManagerSmsEntryBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentManagerSmsEntryBinding)p.result;
    }
    // The one-argument form inflates with no parent and no attachment, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookKeepFragmentManagerSmsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9235, new Class[] {LayoutInflater.class, ViewGroup.class, boolean.class}, BookKeepFragmentManagerSmsEntryBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentManagerSmsEntryBinding)p.result;
    }
    // attachToRoot is always false here. When attaching is requested, parent.addView does it,
    // which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.book_keep_fragment_manager_sms_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookKeepFragmentManagerSmsEntryBinding bind(@NonNull View rootView) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {rootView}, null, changeQuickRedirect, true, 9236, new Class[] {View.class}, BookKeepFragmentManagerSmsEntryBinding.class);
    if (p.isSupported) {
      return (BookKeepFragmentManagerSmsEntryBinding)p.result;
    }
    // id keeps the first view id that could not be found, for the error message
    int id;
    // Leaving this block by break skips the return, so control reaches the throw below only when a
    // lookup returned null.
    missingId: {
      id = IdRes.smsEntryImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in order, so if both the image and the setting item are missing, the error
      // names the image's id.
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.smsEntrySettingItem;
      SettingItemView settingItemView = ViewBindings.findChildViewById(rootView, id);
      if (settingItemView == null) {
        break missingId;
      }

      id = IdRes.smsEntryContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. contentLayout is a separate child found by id, not the
      // root itself.
      return new BookKeepFragmentManagerSmsEntryBinding((LinearLayout) rootView, imageView,
          settingItemView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
