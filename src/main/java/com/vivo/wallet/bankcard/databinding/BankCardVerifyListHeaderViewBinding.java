/*
 * Binds a header layout holding a title text to Java fields. inflate builds the layout and passes
 * its root to bind, which casts the root to RelativeLayout and looks up the required title view,
 * failing fast if it is missing. Every method first offers its call to PatchProxy.proxy with the
 * static changeQuickRedirect. When the returned result reports isSupported, that result is
 * returned and the normal body is skipped.
 */
package com.vivo.wallet.bankcard.databinding;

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

import bankcardres.IdRes;
import bankcardres.LayoutRes;

public final class BankCardVerifyListHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleView;
  /**
   * Shared by all instances and by the static factory methods; every PatchProxy.proxy call in this
   * class receives it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private BankCardVerifyListHeaderViewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout contentLayout, @NonNull TextView titleView) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is an instance call, so it passes this as the receiver and false, whereas the static
    // methods below pass null and true.
    PatchProxyResult p = PatchProxy.proxy (new Object[] {}, this, changeQuickRedirect, false, 1321, new Class[] {}, View.class);
    if (p.isSupported) {
      return (View)p.result;
    }
    return getRootLayout();
  }

  @NonNull
  public static BankCardVerifyListHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater}, null, changeQuickRedirect, true, 1318, new Class[] {LayoutInflater.class}, BankCardVerifyListHeaderViewBinding.class);
    if (p.isSupported) {
      return (BankCardVerifyListHeaderViewBinding)p.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankCardVerifyListHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the Object[] argument
    // array.
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1319, new Class[] {LayoutInflater.class, ViewGroup.class, boolean.class}, BankCardVerifyListHeaderViewBinding.class);
    if (p.isSupported) {
      return (BankCardVerifyListHeaderViewBinding)p.result;
    }
    // Inflating against parent without attaching lets the inflater take layout params from parent
    // while the add happens below. When attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(LayoutRes.bank_card_verify_list_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankCardVerifyListHeaderViewBinding bind(@NonNull View rootView) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {rootView}, null, changeQuickRedirect, true, 1320, new Class[] {View.class}, BankCardVerifyListHeaderViewBinding.class);
    if (p.isSupported) {
      return (BankCardVerifyListHeaderViewBinding)p.result;
    }
      // The root itself serves as contentLayout, so getRoot and contentLayout return the same
      // object. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      int id = IdRes.titleView;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BankCardVerifyListHeaderViewBinding((RelativeLayout) rootView, contentLayout,
      titleView);
  }
}
