/*
 * Binds the fragment_media_list layout, whose ConstraintLayout root holds two texts, a nested
 * ConstraintLayout, a divider and a RecyclerView. inflate creates the hierarchy and passes the
 * root to bind. bind fetches the five children one by one in a fixed order and either builds the
 * binding or throws a NullPointerException naming the first id it could not find. Every method
 * first hands its arguments to PatchProxy.proxy together with the static changeQuickRedirect, and
 * returns the proxy's result unchanged when isSupported is set.
 */
package com.vivo.wallet.bookkeep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;

import bookkeepres.IdRes;
import bookkeepres.LayoutRes;

public final class FragmentMediaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView recyclerView;
  /**
   * Static and shared; each PatchProxy.proxy call in this class reads it, including those in the
   * static factory methods.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private FragmentMediaListBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView,
      @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
      @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is an instance method, so this is passed as the receiver with the static flag false.
    PatchProxyResult p = PatchProxy.proxy (new Object[] {}, this, changeQuickRedirect, false, 9451, new Class[] {}, View.class);
    if (p.isSupported) {
      return (View)p.result;
    }
    return getRootLayout();
  }

  @NonNull
  public static FragmentMediaListBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater}, null, changeQuickRedirect, true, 9448, new Class[] {LayoutInflater.class}, FragmentMediaListBinding.class);
    if (p.isSupported) {
      return (FragmentMediaListBinding)p.result;
    }
    // Delegates with a null parent and no attachment. The three-argument inflate then runs its own
    // proxy check as well.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {inflater, parent, new Byte(attachToParent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9449, new Class[] {LayoutInflater.class, ViewGroup.class, boolean.class}, FragmentMediaListBinding.class);
    if (p.isSupported) {
      return (FragmentMediaListBinding)p.result;
    }
    // false keeps the inflater from adding the view. With attachToParent true, parent.addView does
    // the add, so parent must be non-null in that case.
    View root = inflater.inflate(LayoutRes.fragment_media_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaListBinding bind(@NonNull View rootView) {
    PatchProxyResult p = PatchProxy.proxy (new Object[] {rootView}, null, changeQuickRedirect, true, 9450, new Class[] {View.class}, FragmentMediaListBinding.class);
    if (p.isSupported) {
      return (FragmentMediaListBinding)p.result;
    }
    // id keeps the first view id that could not be found, for the error message
    int id;
    // Only the path where all five lookups succeed reaches the return; a break skips it and falls
    // through to the throw.
    missingId: {
      id = IdRes.mediaListFirstText;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = IdRes.mediaListSecondText;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = IdRes.mediaListContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdRes.mediaListDivider;
      // Looked up as a plain View, so any widget type with this id is accepted without a cast
      // failure.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = IdRes.mediaListRecycler;
      // The generic findChildViewById result is cast to RecyclerView on assignment. A view of
      // another type under this id therefore throws ClassCastException here rather than the
      // missing-view error.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentMediaListBinding((ConstraintLayout) rootView, firstTextView,
          secondTextView, contentLayout, dividerView, recyclerView);
    }
    // With several views missing, the message names the earliest in lookup order. For example, it
    // names mediaListFirstText rather than mediaListRecycler when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
