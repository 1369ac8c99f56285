package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.bean.CreationInitParams;

/**
 * First step of adding a door card (extra "extra.CreationInitParams"): the user names the card;
 * the named parameters are handed back to the page that started the flow (result OK with the same
 * extra), which goes on with the card creation. Without parameters the page closes.
 */
public class CreationInitializeActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMS = "extra.CreationInitParams";

    private CreationInitParams params;
    private MifareSimplePage page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            finish();
            return;
        }
        page = new MifareSimplePage(this);
        String uid = params.bean == null || params.bean.uid == null ? "" : params.bean.uid;
        page.set(R.string.mifare_create_title, TextUtils.isEmpty(uid) ? "" : getString(R.string.mifare_backup_message, uid),
                R.string.mifare_create_confirm, v -> confirm());
        page.input.setVisibility(View.VISIBLE);
        page.input.setHint(R.string.mifare_edit_message);
        page.input.setText(params.cardName == null ? "" : params.cardName);
    }

    private void confirm() {
        String name = page.input.getText() == null ? "" : page.input.getText().toString().trim();
        params.cardName = TextUtils.isEmpty(name) ? getString(R.string.mifare_default_card_name) : name;
        if (params.bean != null) {
            params.bean.cardName = params.cardName;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_PARAMS, params);
        setResult(RESULT_OK, result);
        finish();
    }
}
