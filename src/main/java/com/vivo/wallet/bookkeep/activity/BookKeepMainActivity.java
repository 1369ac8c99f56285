package com.vivo.wallet.bookkeep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.wallet.bookkeep.NewBillDetailsActivity;

/**
 * Entry of the bookkeeping section (widgets, shortcuts, other apps): opens the bill page with the
 * caller's extras (such as "bf") and closes itself.
 */
public class BookKeepMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NewBillDetailsActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
