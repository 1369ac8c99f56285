package com.vivo.pay.base.mifare.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.bean.MifareListEvent;
import com.vivo.pay.base.buscard.viewmodel.RequestViewModel;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** The states of a door card, and deleting one. */
public final class MifareService {
    private static final String TAG = "MifareService";
    /** cardStatus of a card switched off by its issuer. */
    public static final String STATUS_DISABLED = "2";
    /** cardStatus of a card that expired. */
    public static final String STATUS_EXPIRED = "3";
    /** cardSource of a blank card the user wrote himself. */
    public static final String SOURCE_WHITE_CARD = "white";

    private MifareService() {
    }

    public static boolean isCardDisabled(MifareCardInfo card) {
        return card != null && (STATUS_DISABLED.equals(card.cardStatus) || STATUS_EXPIRED.equals(card.cardStatus)
                || card.getExpireState() == 1);
    }

    public static boolean isWhiteCard(MifareCardInfo card) {
        return card != null && SOURCE_WHITE_CARD.equalsIgnoreCase(card.cardSource);
    }

    /**
     * Deletes the card on the server in the background, then tells the card listeners and the
     * door-card pages (MifareListEvent 2), which list the cards again.
     */
    public static void deleteCard(final String aid) {
        deleteCard(aid, null);
    }

    /** As {@link #deleteCard(String)}; done, when given, hears on the main thread whether the server deleted the card. */
    public static void deleteCard(final String aid, final androidx.core.util.Consumer<Boolean> done) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        MifareHttpRequest.deleteCard(aid)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> msg) {
                        Log.i(TAG, "delete " + aid + " code=" + msg.code);
                        CardManager.getInstance().notifyCardsChanged();
                        EventBus.getDefault().post(new MifareListEvent(2, aid, "", false));
                        report(done, RequestViewModel.isSuccess(msg));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.w(TAG, "delete " + aid + " failed: " + throwable);
                        report(done, false);
                    }
                });
    }

    private static void report(final androidx.core.util.Consumer<Boolean> done, final boolean deleted) {
        if (done != null) {
            new Handler(Looper.getMainLooper()).post(() -> done.accept(deleted));
        }
    }
}
