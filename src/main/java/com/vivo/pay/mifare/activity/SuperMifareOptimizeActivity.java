/*
 * Keeps a per-aid on/off flag for swipe optimisation in its own preference file. isOptimized()
 * reads the flag for other code and for this page's texts. The page's button always stores true
 * and closes.
 */
package com.vivo.pay.mifare.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;

/**
 * Swipe optimisation of a door card (extra "aid"): once the user turns it on, the card is marked
 * optimised in the "mifare_optimize" preferences (the swipe service reads it).
 */
public class SuperMifareOptimizeActivity extends AppCompatActivity {
    public static final String PREFS = "mifare_optimize";

    /**
     * An aid never stored reads as false.
     */
    public static boolean isOptimized(Context context, String aid) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(aid, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String aid = getIntent() == null ? null : getIntent().getStringExtra("aid");
        if (TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        // Decides both the message and the button label: on shows the "on" text with an
        // acknowledge button.
        boolean on = isOptimized(this, aid);
        new MifareSimplePage(this).set(R.string.mifare_optimize_title,
                getString(on ? R.string.mifare_optimize_on : R.string.mifare_optimize_message),
                on ? R.string.mifare_i_know : R.string.mifare_optimize_confirm, v -> {
                    // Writes true in both states, so this page can turn the flag on but never off.
                    getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(aid, true).apply();
                    Toast.makeText(this, R.string.mifare_optimize_on, Toast.LENGTH_SHORT).show();
                    finish();
                });
    }
}
