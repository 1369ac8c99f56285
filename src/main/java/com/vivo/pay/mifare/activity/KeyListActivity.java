/*
 * Lists the user's door cards from a server query. The page starts with a loading message and no
 * button. The reply arrives on the main thread and show() either shows an empty/failure text or
 * builds one row per card, where a tap opens that card's install list by route. The running
 * request is disposed in onDestroy.
 */
package com.vivo.pay.mifare.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.mifare.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** All door cards ("keys") of the user, from the server; tapping one opens its detail page. */
public class KeyListActivity extends AppCompatActivity {
    private MifareSimplePage page;
    /**
     * Kept so onDestroy can cancel the query if the page closes first.
     */
    private Disposable request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new MifareSimplePage(this);
        // Passing 0 as the button resource hides the button, so the page only shows the loading
        // text.
        page.set(R.string.mifare_key_list_title, getString(R.string.mifare_card_source_loading), 0, null);
        // Queries with two empty string arguments.
        request = MifareHttpRequest.queryCardList("", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> page.message.setText(R.string.mifare_key_list_failed));
    }

    private void show(ReturnMsg<List<MifareCardInfo>> msg) {
        // A null reply or null data is treated the same as no cards.
        final List<MifareCardInfo> cards = msg == null || msg.data == null ? new ArrayList<>() : msg.data;
        if (cards.isEmpty()) {
            page.message.setText(R.string.mifare_key_list_empty);
            return;
        }
        page.message.setText("");
        List<String> names = new ArrayList<>();
        for (MifareCardInfo card : cards) {
            // A null or unnamed card still gets a row (empty text), so row positions stay equal to
            // indexes in cards.
            names.add(card == null || TextUtils.isEmpty(card.getCardName()) ? "" : card.getCardName());
        }
        page.showList(names, position -> {
            // The position indexes the same cards list the rows were built from.
            MifareCardInfo card = cards.get(position);
            if (card != null) {
                ARouter.getInstance().build("/mifare/MifareInstallListActivity").withString("aid", card.aid).navigation(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops show() from touching the page after the activity is gone.
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }
}
