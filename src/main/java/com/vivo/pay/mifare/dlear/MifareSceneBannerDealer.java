package com.vivo.pay.mifare.dlear;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.viewmodel.MifareCardListViewModel;
import com.vivo.pay.mifare.R;

import java.util.ArrayList;
import java.util.List;

import cardlist.CardListActionListener;
import scroll.DoorCardListener;

/**
 * The scene banner of the door-card pages (view mifare_scene_banner in the page): a tip that the
 * card works right away at the door. Tapping the tip refreshes the current card on the page; the
 * close icon runs the page's close handler (a menu whose choice hides the tips of that card, kept
 * per aid in the "mifare_scene_banner" preferences). The page binds it to its card list with
 * bind (detail page) or setup (card list).
 */
public class MifareSceneBannerDealer {
    private static final String PREFS = "mifare_scene_banner";

    private final Activity activity;
    private final View.OnClickListener closeListener;
    private final List<MifareCardInfo> cards = new ArrayList<>();
    private MifareCardListViewModel viewModel;
    private DoorCardListener doorCardListener;
    private CardListActionListener cardListListener;
    private MifareCardInfo current;

    public MifareSceneBannerDealer(Activity activity, View.OnClickListener closeListener) {
        this.activity = activity;
        this.closeListener = closeListener;
    }

    public void bind(MifareCardListViewModel viewModel, DoorCardListener listener, List<MifareCardInfo> cardList) {
        this.viewModel = viewModel;
        this.doorCardListener = listener;
        setCards(cardList);
    }

    public void setup(MifareCardListViewModel viewModel, CardListActionListener listener, List<MifareCardInfo> cardList) {
        this.viewModel = viewModel;
        this.cardListListener = listener;
        setCards(cardList);
    }

    private void setCards(List<MifareCardInfo> cardList) {
        cards.clear();
        if (cardList != null) {
            cards.addAll(cardList);
        }
    }

    private View banner() {
        return activity == null ? null : activity.findViewById(R.id.mifare_scene_banner);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the tip for the card, unless its tips were closed or the page has no banner. */
    public void show(MifareCardInfo card) {
        current = card;
        View banner = banner();
        if (banner == null || card == null || TextUtils.isEmpty(card.aid) || prefs().getBoolean(card.aid, false)) {
            hide();
            return;
        }
        TextView text = banner.findViewById(R.id.mifare_scene_banner_text);
        text.setText(getTipsText());
        text.setOnClickListener(v -> {
            if (doorCardListener != null) {
                doorCardListener.openMifareCardFromScene();
            } else if (cardListListener != null) {
                cardListListener.refreshCurrentCard();
            }
        });
        banner.findViewById(R.id.mifare_scene_banner_close).setOnClickListener(closeListener);
        banner.setVisibility(View.VISIBLE);
    }

    public void hide() {
        View banner = banner();
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /** Hides (hide true) or allows again the tips of the card with this aid. */
    public void hideTips(String aid, boolean hide) {
        if (activity == null || TextUtils.isEmpty(aid)) {
            return;
        }
        prefs().edit().putBoolean(aid, hide).apply();
        if (hide && current != null && aid.equals(current.aid)) {
            hide();
        } else if (!hide && current != null && aid.equals(current.aid)) {
            show(current);
        }
    }

    public String getTipsText() {
        if (activity == null) {
            return "";
        }
        String name = current == null ? "" : current.getCardName();
        return activity.getString(R.string.mifare_scene_banner_tip, name == null ? "" : name);
    }

    public String getBannerText() {
        return getTipsText();
    }

    public MifareCardListViewModel getViewModel() {
        return viewModel;
    }
}
