/*
 * Base activity that sets up the support action bar in onCreate with an up indicator, home button
 * and a title supplied by subclasses.
 */
package com.vivo.pay.base.common.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

public abstract class BaseActionBarActivity extends BaseActivity {
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then none of this
        // setup, including the title, is applied.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(com.vivo.pay.base.common.R.drawable.ic_home_as_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            actionBar.setTitle(getTitleRes());
        }
    }

    /**
     * Must return a string resource id. It is called inside onCreate, before any subclass code
     * that follows super.onCreate.
     */
    protected abstract int getTitleRes();

}
