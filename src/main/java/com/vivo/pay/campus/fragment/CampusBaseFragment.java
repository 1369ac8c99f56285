/*
 * Gives campus fragments their host FragmentActivity, captured in onAttach, and one lazily created
 * LoadingDialog. showLoadingDialog reuses that dialog, and onDestroy dismisses it and drops it.
 */
package com.vivo.pay.campus.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.base.common.base.BaseFragment;
import com.vivo.pay.base.common.dialog.LoadingDialog;

/**
 * Base of the campus pages: the host activity as mActivity (set on attach) and one loading dialog,
 * with or without text.
 */
public abstract class CampusBaseFragment extends BaseFragment {
    protected FragmentActivity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a FragmentActivity leaves mActivity null, and then no dialog is ever
        // shown.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    protected void showLoading() {
        showLoadingDialog(null);
    }

    protected void showLoadingDialog(String text) {
        // Skipped before attach and while the host is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(mActivity);
        }
        // Null text becomes an empty message, which is the case for showLoading.
        loadingDialog.setMessage(text == null ? "" : text);
        // If the dialog is already showing, only the message changes, so repeated calls do not
        // stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLoadingDialog();
        // Dropped so that the dialog created for this host is not kept after destroy.
        loadingDialog = null;
        super.onDestroy();
    }
}
