package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.base.prefs.PreferenceStore;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.bean.CreationInitParams;

/**
 * The blank ("white") door card: an introduction (extras "cardSource", "extra.title") whose button
 * starts creating a blank card; shown once, the introduction is marked seen in the
 * "white_card_introduction_exposed" preference. With "extra.show.white_card.record.entrance" (and
 * "aid") it instead shows where the blank card's record can be written again.
 */
public class WhiteCardEntranceActivity extends AppCompatActivity {
    public static final String KEY_EXPOSED = "white_card_introduction_exposed";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean record = intent != null && intent.getBooleanExtra("extra.show.white_card.record.entrance", false);
        final String cardSource = intent == null ? "3" : intent.getStringExtra("cardSource");
        String title = intent == null ? null : intent.getStringExtra("extra.title");
        MifareSimplePage page = new MifareSimplePage(this);
        if (record) {
            String aid = intent.getStringExtra("aid");
            page.set(R.string.mifare_white_record_title, getString(R.string.mifare_white_record_message, aid == null ? "" : aid),
                    R.string.mifare_i_know, v -> finish());
            return;
        }
        page.set(R.string.mifare_white_title, getString(R.string.mifare_white_message), R.string.mifare_white_start, v -> {
            PreferenceStore.getInstance(this).put(KEY_EXPOSED, true);
            CreationInitParams params = new CreationInitParams();
            params.cardSource = TextUtils.isEmpty(cardSource) ? "3" : cardSource;
            params.encrypted = "0";
            params.bizType = "6";
            Intent create = new Intent(this, CreationInitializeActivity.class);
            create.putExtra(CreationInitializeActivity.EXTRA_PARAMS, params);
            startActivity(create);
            finish();
        });
        if (!TextUtils.isEmpty(title)) {
            page.title.setText(title);
        }
    }
}
