package com.vivo.wallet.service.h5.activity;

import android.os.Bundle;

/**
 * A web page shown as a home tab. Subclasses fill {@link #webArgs} ("web_url") and
 * {@link #pageTitle} before onCreate; they may show the page in a child {@link #webFragment}
 * instead of this fragment's own web view.
 */
public class HomeTabWebFragment extends BaseWebFragment {
    protected Bundle webArgs;
    protected String pageTitle;
    protected BaseWebFragment webFragment;

    @Override
    public String getPageName() {
        return "HomeTabWebFragment";
    }

    @Override
    protected Bundle getWebArgs() {
        return webArgs != null ? webArgs : getArguments();
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /** Back goes through the child page first, then this page's own history. */
    @Override
    public boolean goBack() {
        if (webFragment != null && webFragment.goBack()) {
            return true;
        }
        return super.goBack();
    }
}
