package com.vivo.pay.mifare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.base.mifare.helper.CardSourceHelper;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.service.MifareService;
import com.vivo.pay.mifare.R;
import com.vivo.pay.base.mifare.bean.DeletionInitParams;


/**
 * Deletes a door card (extra "extra.DeletionInitParams": uid, aid, card name, source; with a
 * "extra.share.target.account" the card is handed over to that account). After the user confirms, the card
 * is deleted and, once the server answers, the card lists hear a MifareListEvent of type 2; the page
 * closes when the server deleted the card and stays, telling so, when it did not. The card pages' delete item opens it by
 * route with the card itself ("extra_key_delete_card_info", a MifareCardInfo).
 */
@Route(path = "/mifare/DeleteMifareInfoActivity")
public class DeleteMifareActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMS = "extra.DeletionInitParams";
    /** The account a shared card is handed over to. */
    public static final String EXTRA_SHARE_TARGET = "extra.share.target.account";
    /** The card, as the card pages pass it by route. */
    public static final String EXTRA_CARD_INFO = "extra_key_delete_card_info";

    private DeletionInitParams params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null && getIntent() != null) {
            params = fromCard(getIntent().getParcelableExtra(EXTRA_CARD_INFO));
        }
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

    private static DeletionInitParams fromCard(MifareCardInfo card) {
        if (card == null) {
            return null;
        }
        DeletionInitParams params = new DeletionInitParams();
        params.uid = card.getCardId();
        params.aid = card.aid;
        params.cardSource = card.cardSource;
        params.cardName = card.cardName;
        params.cardSourceExtra = CardSourceHelper.getCardSourceExtra(card);
        return params;
    }

    private void delete() {
        MifareService.deleteCard(params.aid, deleted -> {
            Toast.makeText(this, deleted ? R.string.mifare_delete_done : R.string.delete_failed, Toast.LENGTH_SHORT).show();
            if (deleted) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
