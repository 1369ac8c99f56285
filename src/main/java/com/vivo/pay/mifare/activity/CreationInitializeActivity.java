/*
 * Runs the two-step creation of a door card. The page is built from the incoming parameters, and
 * confirm() sends the create request on an IO thread and handles the reply on the main thread. A
 * reply with code "0" and data passes the card's ssid and sign to writeCard(), which starts a
 * secure-element script operation. The shared params object is changed along the way (name, aid)
 * and returned as the result. Every failure path ends in showFailure(), which turns the button
 * back on for another try.
 */
package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.pay.base.bean.MifareDirectGuidanceEvent;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareCreateResult;
import com.vivo.pay.base.store.PreferenceStore;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.bean.CreationInitParams;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds a door card (extra "extra.CreationInitParams"): the user names the card; the card is created on
 * the server and its TSM script writes it to the secure element. On success the pages of the flow hear
 * the "action.apdu.success" broadcast (with "extra.bizType") and a MifareDirectGuidanceEvent, the
 * "already_create_mifare" preference is set, and the page closes with result OK and the same extra.
 * Without parameters the page closes.
 */
public class CreationInitializeActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMS = "extra.CreationInitParams";

    /**
     * Read in onCreate, updated by confirm() and writeCard(), and finally handed back to the
     * caller in the result intent.
     */
    private CreationInitParams params;
    private MifareSimplePage page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_PARAMS);
        // The method returns before the page exists, so confirm() can never run without params.
        if (params == null) {
            finish();
            return;
        }
        page = new MifareSimplePage(this);
        // A missing bean or uid leaves uid empty. The message is then blank rather than a backup
        // text with no number in it.
        String uid = params.bean == null || params.bean.uid == null ? "" : params.bean.uid;
        page.set(R.string.mifare_create_title, TextUtils.isEmpty(uid) ? "" : getString(R.string.mifare_backup_message, uid),
                R.string.mifare_create_confirm, v -> confirm());
        page.input.setVisibility(View.VISIBLE);
        page.input.setHint(R.string.mifare_edit_message);
        page.input.setText(params.cardName == null ? "" : params.cardName);
    }

    private void confirm() {
        String name = page.input.getText() == null ? "" : page.input.getText().toString().trim();
        // After trimming, a blank entry such as "  " becomes "" and is replaced by the default
        // card name.
        params.cardName = TextUtils.isEmpty(name) ? getString(R.string.mifare_default_card_name) : name;
        // Keeps the bean's name equal to the name that is sent and returned.
        if (params.bean != null) {
            params.bean.cardName = params.cardName;
        }
        // Blocks a second create request while one is running. showFailure() turns the button back
        // on, and on success the page closes.
        page.button.setEnabled(false);
        Map<String, String> body = new HashMap<>();
        // With no bean, uid and mob_num go into the body as null values.
        body.put("uid", params.bean == null ? null : params.bean.uid);
        body.put("mob_num", params.bean == null ? null : params.bean.mob_num);
        body.put("cardName", params.cardName);
        body.put("cardSource", params.cardSource);
        body.put("cardTechList", params.cardTechList);
        body.put("encrypted", params.encrypted);
        // The boolean is sent as the text "true" or "false".
        body.put("isDefaultData", String.valueOf(params.isDefaultData));
        body.put("bizType", params.bizType);
        MifareHttpRequest.createCard(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    // Only code "0" with non-null data counts as created. Any other reply shows
                    // the server's msg, or the generic failure text when msg is empty.
                    if (!"0".equals(msg.code) || msg.data == null) {
                        showFailure(msg.msg);
                        return;
                    }
                    writeCard(msg.data);
                }, throwable -> showFailure(null));
    }

    /** Runs the card's TSM script on the secure element. */
    private void writeCard(final MifareCreateResult card) {
        // The ssid and sign from the create reply identify and authorise the script run on the
        // secure element.
        CardManager.getInstance().startOperation(new OperationCallback(OperationCallback.TYPE_TSM_SCRIPT, card.ssid, card.sign) {
            @Override
            public void onSuccess(Object result) {
                // Records the new card's aid in params before they go back to the caller.
                params.aid = card.aid;
                PreferenceStore.getInstance(getApplication()).put("already_create_mifare", true);
                LocalBroadcastManager.getInstance(CreationInitializeActivity.this)
                        .sendBroadcast(new Intent("action.apdu.success").putExtra("extra.bizType", params.bizType));
                EventBus.getDefault().post(new MifareDirectGuidanceEvent(card.aid));
                Toast.makeText(CreationInitializeActivity.this, R.string.mifare_create_done, Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra(EXTRA_PARAMS, params);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(OperationError error) {
                // A script failure leaves the card created on the server but not written. The user
                // can tap again, which sends a new create request.
                showFailure(error.getErrorMsg());
            }
        });
    }

    private void showFailure(String msg) {
        // Turning the button back on is what allows a retry after any failure.
        page.button.setEnabled(true);
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.mifare_create_failed) : msg, Toast.LENGTH_SHORT).show();
    }
}
