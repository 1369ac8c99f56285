/*
 * Base for bank fragments that keeps a reference to the hosting activity and forwards loading
 * indicators and simple one-button dialogs to it. The loading helpers act only when the host is a
 * BaseBankActivity and do nothing otherwise. showDialog builds either a plain message dialog or,
 * when given an icon resource, a custom view holding the icon and the message. It returns without
 * showing anything when the activity is missing, finishing or destroyed.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.pay.bank.activity.BaseBankActivity;
import com.vivo.pay.base.common.R;
import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.pay.base.common.base.BaseFragment;
import com.vivo.pay.base.common.os.DialogUtils;

public abstract class BankBaseFragment extends BaseFragment {
    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires every host to be a BaseActivity; any other host makes onAttach throw a
        // ClassCastException.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseBankActivity) {
            BaseBankActivity bankActivity = (BaseBankActivity) activity;
            bankActivity.showLoading();
        }
    }

    /**
     * This shows the loading indicator with the message as its title, not a separate message
     * dialog.
     */
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseBankActivity) {
            BaseBankActivity bankActivity = (BaseBankActivity) activity;
            bankActivity.showLoadingWithTitle(message);
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseBankActivity) {
            BaseBankActivity bankActivity = (BaseBankActivity) activity;
            bankActivity.dismissLoading();
        }
    }

    public void showErrorDialog(String title, String msg, String negativeText) {
        // An icon of 0 means no icon, so the message goes straight into the dialog body.
        showDialog(title, msg, 0, negativeText);
    }

    public void showDialog(String title, String msg, int iconRes, String negativeText) {
        FragmentActivity activity = getActivity();
        // A dialog cannot be shown on a missing, finishing or destroyed activity, so the call
        // returns without doing anything.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        VDialogBuilder builder = new VDialogBuilder(activity, -1);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle((CharSequence) title);
        }

        // With an icon the builder's own message is not used; the message goes into the inflated
        // view's text field instead and stays hidden when empty.
        if (iconRes != 0) {
            // 有图标：使用自定义 view
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(iconRes);

            View dView = LayoutInflater.from(activity).inflate(R.layout.dialog_icon_layout, null);
            FrameLayout frameLayout = dView.findViewById(R.id.icon_container);
            frameLayout.addView(imageView);
            frameLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(msg)) {
                TextView msgText = dView.findViewById(R.id.message_text);
                msgText.setText(msg);
                msgText.setVisibility(View.VISIBLE);
            }
            builder.setView(dView);
        } else if (!TextUtils.isEmpty(msg)) {
            // 无图标：直接使用 message
            builder.setMessage(msg);
        }

        // The dialog's only button is the positive one, labelled with negativeText, and it only
        // dismisses the dialog.
        builder.setPositiveButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
        DialogUtils.show(dialog, false);

    }
}
