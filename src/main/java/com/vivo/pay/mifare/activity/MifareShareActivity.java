/*
 * Collects the target account for handing a door card over. The same deletion params arrive and
 * are forwarded unchanged, together with the typed account, to DeleteMifareActivity, which
 * performs the actual removal.
 */
package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;
import com.vivo.pay.base.mifare.bean.DeletionInitParams;

/**
 * Hands a door card over to another account (extra "extra.DeletionInitParams"): the user enters the
 * target account, and the card is then removed from this phone by DeleteMifareActivity with that
 * account as the share target.
 */
public class MifareShareActivity extends AppCompatActivity {

    private DeletionInitParams params;
    private MifareSimplePage page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses DeleteMifareActivity's extra key, so the params object passes straight through.
        params = getIntent() == null ? null : getIntent().getParcelableExtra(DeleteMifareActivity.EXTRA_PARAMS);
        if (params == null) {
            finish();
            return;
        }
        page = new MifareSimplePage(this);
        page.set(R.string.mifare_share_title, getString(R.string.mifare_share_message), R.string.mifare_share_confirm, v -> share());
        page.input.setVisibility(View.VISIBLE);
        page.input.setHint(R.string.mifare_share_hint);
    }

    private void share() {
        String account = page.input.getText() == null ? "" : page.input.getText().toString().trim();
        // An empty account keeps the user here and repeats the hint as a toast.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.mifare_share_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DeleteMifareActivity.class);
        intent.putExtra(DeleteMifareActivity.EXTRA_PARAMS, params);
        // The presence of this extra is what switches the delete page to its share wording.
        intent.putExtra(DeleteMifareActivity.EXTRA_SHARE_TARGET, account);
        startActivity(intent);
        // Closing here means back from the delete page returns to the screen before this one.
        finish();
    }
}
