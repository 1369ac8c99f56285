package com.vivo.pay.base.mifare.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reminds the user that an encrypted door card can be optimized for faster swiping. A card gets
 * the reminder while it is encrypted and the user has not opened or closed the reminder of it; the
 * listener is told which cards show it and which stop.
 */
public class MifareEncryptedOptimizeReminder {
    private static final String PREFS = "mifare_encrypted_reminder";
    private static final String KEY_DONE = "done_aids";

    /** Told when the reminder of a card shows or hides. Implementations override one name of each. */
    public interface ReminderListener {
        default void onShowReminder(String aid) {
            onShowEncryptedReminder(aid);
        }

        default void onHideReminder(String aid) {
            onHideEncryptedReminder(aid);
        }

        default void onShowEncryptedReminder(String aid) {
        }

        default void onHideEncryptedReminder(String aid) {
        }
    }

    private Context context;
    private ReminderListener listener;
    private final boolean fromCardBag;
    private final Set<String> showing = new HashSet<>();
    private final List<MifareCardInfo> cards = new ArrayList<>();

    public MifareEncryptedOptimizeReminder(Context context, ReminderListener listener, boolean fromCardBag) {
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = listener;
        this.fromCardBag = fromCardBag;
    }

    public boolean isFromCardBag() {
        return fromCardBag;
    }

    public void setMifareCardList(List<MifareCardInfo> list) {
        setCardList(list);
    }

    /** Takes the cards shown now and shows or hides the reminder of each. */
    public void setCardList(List<MifareCardInfo> list) {
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
        Set<String> before = new HashSet<>(showing);
        showing.clear();
        for (MifareCardInfo card : cards) {
            if (card != null && hasOptimizeData(card.aid)) {
                showing.add(card.aid);
            }
        }
        if (listener == null) {
            return;
        }
        for (String aid : before) {
            if (!showing.contains(aid)) {
                listener.onHideReminder(aid);
            }
        }
        for (String aid : showing) {
            listener.onShowReminder(aid);
        }
    }

    /** True when the card is encrypted and its reminder was not dealt with yet. */
    public boolean hasOptimizeData(String aid) {
        if (TextUtils.isEmpty(aid) || done().contains(aid)) {
            return false;
        }
        for (MifareCardInfo card : cards) {
            if (card != null && TextUtils.equals(card.aid, aid)) {
                return "1".equals(card.isEncrypted);
            }
        }
        return false;
    }

    public boolean isReminderShowing(String aid) {
        return aid != null && showing.contains(aid);
    }

    /** The user tapped the reminder: it is dealt with and hides. */
    public void handleReminderClick(String aid) {
        openOptimizeDetail(aid);
    }

    /** The user opened the optimization of the card: its reminder is dealt with and hides. */
    public void openOptimizeDetail(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        Set<String> done = done();
        done.add(aid);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putStringSet(KEY_DONE, done).apply();
        }
        if (showing.remove(aid) && listener != null) {
            listener.onHideReminder(aid);
        }
    }

    public void release() {
        listener = null;
        showing.clear();
        cards.clear();
        context = null;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> done() {
        SharedPreferences sp = prefs();
        return sp == null ? new HashSet<String>() : new HashSet<>(sp.getStringSet(KEY_DONE, new HashSet<String>()));
    }
}
