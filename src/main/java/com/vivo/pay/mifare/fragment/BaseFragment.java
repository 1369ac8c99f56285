package com.vivo.pay.mifare.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the door-card pages: the host activity as mBaseActivity (set on attach), on top of the
 * pay fragments' base (EventBus registration for pages with @Subscribe methods).
 */
public abstract class BaseFragment extends com.vivo.pay.base.common.base.BaseFragment {
    protected FragmentActivity mBaseActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mBaseActivity = (FragmentActivity) context;
        }
    }
}
