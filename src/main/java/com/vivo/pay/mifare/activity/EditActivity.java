/*
 * Edits a door card's display name, keyed by aid. onCreate pre-fills the field from
 * getSavedName(), and save() writes the trimmed text back to the same preference file, then
 * announces the change and closes.
 */
package com.vivo.pay.mifare.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.base.bean.MifareListEvent;
import com.vivo.pay.mifare.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Renames a door card (extras "aid", "cardSource", "extra.create.cardSkipFrom"): the name is kept
 * per aid in the "mifare_card_names" preferences and the card lists hear a MifareListEvent of
 * type 7.
 */
public class EditActivity extends AppCompatActivity {
    public static final String PREFS = "mifare_card_names";

    private String aid;
    private MifareSimplePage page;

    /**
     * Returns "" when no name is stored for the aid, so the field starts empty.
     */
    public static String getSavedName(Context context, String aid) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(aid, "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aid = getIntent() == null ? null : getIntent().getStringExtra("aid");
        if (TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        page = new MifareSimplePage(this);
        page.set(R.string.mifare_edit_title, getString(R.string.mifare_edit_message), R.string.mifare_edit_save, v -> save());
        page.input.setVisibility(View.VISIBLE);
        page.input.setText(getSavedName(this, aid));
    }

    private void save() {
        String name = page.input.getText() == null ? "" : page.input.getText().toString().trim();
        // A blank name is refused with a toast and nothing is saved.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.mifare_edit_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() writes asynchronously, so the page can finish at once.
        sp.edit().putString(aid, name).apply();
        // The event carries the aid so listeners can tell which card was renamed.
        EventBus.getDefault().post(new MifareListEvent(7, aid, "", false));
        finish();
    }
}
