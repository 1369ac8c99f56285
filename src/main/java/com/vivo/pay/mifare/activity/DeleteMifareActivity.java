package com.vivo.pay.mifare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.base.bean.MifareListEvent;
import com.vivo.pay.base.mifare.service.MifareService;
import com.vivo.pay.mifare.R;
import com.vivo.pay.base.mifare.bean.DeletionInitParams;

import org.greenrobot.eventbus.EventBus;

/**
 * Deletes a door card (extra "extra.DeletionInitParams": uid, aid, card name, source; with a
 * "extra.share.target.account" the card is handed over to that account). After the user confirms, the card
 * is deleted and the card lists hear a MifareListEvent of type 2.
 */
public class DeleteMifareActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMS = "extra.DeletionInitParams";
    /** The account a shared card is handed over to. */
    public static final String EXTRA_SHARE_TARGET = "extra.share.target.account";

    private DeletionInitParams params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null || TextUtils.isEmpty(params.aid)) {
            finish();
            return;
        }
        String name = params.cardName == null ? "" : params.cardName;
        String target = getIntent().getStringExtra(EXTRA_SHARE_TARGET);
        String text = TextUtils.isEmpty(target)
                ? getString(R.string.mifare_delete_message, name)
                : getString(R.string.mifare_share_delete_message, name, target);
        new MifareSimplePage(this).set(R.string.mifare_delete_title, text, R.string.mifare_delete_confirm, v -> delete());
    }

    private void delete() {
        MifareService.deleteCard(params.aid);
        EventBus.getDefault().post(new MifareListEvent(2, params.aid, "", false));
        Toast.makeText(this, R.string.mifare_delete_done, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
