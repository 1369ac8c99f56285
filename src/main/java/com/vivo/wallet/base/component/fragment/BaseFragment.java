package com.vivo.wallet.base.component.fragment;

import androidx.fragment.app.Fragment;

import com.vivo.wallet.base.network.request.HttpRequestBuilder;

/**
 * Base of the wallet's fragments. {@link #getRequestTag()} tags the fragment's server requests;
 * those still running are cancelled when the fragment is destroyed.
 */
public class BaseFragment extends Fragment {
    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        HttpRequestBuilder.cancelByTag(getRequestTag());
        super.onDestroy();
    }
}
