/*
 * Offers three follow-up screens for one card. A fixed list of three titles is shown with no
 * message or button, and the tapped row's position decides which screen opens. Only the
 * optimisation screen receives the aid.
 */
package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;

import java.util.Arrays;

/** More actions of a door card (extra "aid"): swipe optimisation, all keys, encrypted-card help. */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String aid = getIntent() == null ? null : getIntent().getStringExtra("aid");
        // Without an aid the page closes before any list is built.
        if (TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        MifareSimplePage page = new MifareSimplePage(this);
        page.set(R.string.mifare_more_title, "", 0, null);
        page.showList(Arrays.asList(getString(R.string.mifare_optimize_title), getString(R.string.mifare_key_list_title),
                getString(R.string.mifare_encrypted_title)), position -> {
            Intent intent;
            // Position 0 opens optimisation, 1 opens the key list, and any other position (2 here)
            // opens the encrypted-card help.
            if (position == 0) {
                intent = new Intent(this, SuperMifareOptimizeActivity.class).putExtra("aid", aid);
            } else if (position == 1) {
                intent = new Intent(this, KeyListActivity.class);
            } else {
                intent = new Intent(this, MifareEncryptedSolutionActivity.class);
            }
            startActivity(intent);
        });
    }
}
