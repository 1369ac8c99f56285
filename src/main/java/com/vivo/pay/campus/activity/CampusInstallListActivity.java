/*
 * Shows the campus cards stored on this phone as a selectable list. onCreate sets up the
 * RecyclerView and adapter, then handleIntent builds the rows from CampusDbManager and picks the
 * selected card. onNewIntent runs handleIntent again, so a relaunch with another aid rebuilds the
 * list. The items list and selectedAid are shared by handleIntent and the row click listener,
 * which redraws the list with the tapped id. The page registers with ActivityStackManager on
 * create and removes itself in onDestroy.
 */
package com.vivo.pay.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import manager.ActivityStackManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.campus.http.entities.CampusCardInfo;
import com.vivo.pay.base.db.CampusDbManager;
import com.vivo.pay.campus.R;
import com.vivo.pay.campus.adapter.SupportCampusListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The campus cards on this phone (from the local card database), with the card named by the
 * "campus.extra.aid" extra selected. Tapping another card selects it. Without cards the page closes.
 */
public class CampusInstallListActivity extends AppCompatActivity {
    public static final String EXTRA_AID = "campus.extra.aid";

    private SupportCampusListAdapter adapter;
    /**
     * Reused across intents: handleIntent clears and refills it, so the adapter always receives
     * the current cards.
     */
    private final List<SupportCampusListAdapter.CampusItem> items = new ArrayList<>();
    private String selectedAid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept on the stack so a later step of the campus flow can close this page
        ActivityStackManager.getInstance().push(this);
        setContentView(R.layout.campus_activity_install_list);
        RecyclerView list = findViewById(R.id.campus_install_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SupportCampusListAdapter(this);
        // A tap changes only the selection. The same items are handed back with the new id, and
        // the adapter decides how to mark it.
        adapter.setItemClickListener((id, name) -> {
            selectedAid = id;
            adapter.setData(items, selectedAid);
        });
        list.setAdapter(adapter);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent() returns the newest launch rather than the first one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra leaves selectedAid null, and the fallback below replaces it with the
        // first card's aid.
        selectedAid = intent == null ? null : intent.getStringExtra(EXTRA_AID);
        items.clear();
        List<CampusCardInfo> cards = CampusDbManager.getInstance().getCampusCards();
        if (cards != null) {
            for (CampusCardInfo card : cards) {
                // Null entries from the database are skipped and never become rows.
                if (card == null) {
                    continue;
                }
                SupportCampusListAdapter.CampusItem item = new SupportCampusListAdapter.CampusItem();
                item.id = card.aid;
                item.title = card.schoolName;
                item.imageUrl = card.cardPicUrl;
                item.enabled = true;
                // TextUtils.equals is null-safe, so when no aid was requested no item is flagged
                // here.
                item.selected = TextUtils.equals(card.aid, selectedAid);
                items.add(item);
            }
        }
        // With nothing to show, the page closes instead of showing an empty list.
        if (items.isEmpty()) {
            finish();
            return;
        }
        // Example: cards A and B with no extra give selectedAid = A's aid. A requested aid that
        // matches no card is kept as it is, so no row is flagged.
        if (TextUtils.isEmpty(selectedAid)) {
            selectedAid = items.get(0).id;
        }
        adapter.setData(items, selectedAid);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }
}
