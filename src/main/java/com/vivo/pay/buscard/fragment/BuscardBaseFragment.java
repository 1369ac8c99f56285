/*
 * Gives bus-card fragments a host activity taken on attach, one reusable loading dialog and an
 * error toast helper. showLoading and showLoadingDialog create the dialog the first time and
 * update its message after that. hideLoading dismisses the dialog. onDestroy dismisses it and
 * drops the reference, so the next fragment instance starts fresh.
 */
package com.vivo.pay.buscard.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vivo.pay.base.common.dialog.LoadingDialog;

/**
 * Base of the bus-card pages: the host activity (mActivity, set on attach), one loading dialog
 * (with or without text) and error toasts.
 */
public abstract class BuscardBaseFragment extends Fragment {
    protected Activity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mActivity stays null when the context is not an Activity; showLoadingDialog then falls
        // back to getContext().
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    protected void showLoading() {
        showLoadingDialog(null);
    }

    protected void showLoadingDialog(String text) {
        Context context = mActivity != null ? mActivity : getContext();
        // No dialog is shown without a context or while the host activity is finishing.
        if (context == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        // The dialog is built once from the first context used and then reused for every later
        // call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context);
        }
        // A null text gives an empty message, which is what showLoading passes.
        loadingDialog.setMessage(text == null ? "" : text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Shows the message, or the string resource when the message is empty. */
    protected void showErrorTip(Context context, int resId, String message) {
        if (context == null) {
            return;
        }
        // The message wins over the resource. For example, message "" and resId 0 give text "", so
        // no toast appears.
        String text = !TextUtils.isEmpty(message) ? message : (resId != 0 ? context.getString(resId) : "");
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }
}
