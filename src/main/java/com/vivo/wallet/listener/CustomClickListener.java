package com.vivo.wallet.listener;

import android.app.Activity;
import android.view.View;

import com.vivo.wallet.base.utils.ClickUtils;

/**
 * Click listener of the home page entries: drops fast repeats and tells whether the page is the
 * preview ("fake") home page (intent extra "is_from_fake_home_page").
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private final Activity activity;

    public CustomClickListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void onCustomClick(View view, String isFromFakeHomePage);

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view.getId())) {
            return;
        }
        String fake = "0";
        if (activity != null && activity.getIntent() != null) {
            String extra = activity.getIntent().getStringExtra("is_from_fake_home_page");
            if ("1".equals(extra)) {
                fake = "1";
            }
        }
        onCustomClick(view, fake);
    }
}
