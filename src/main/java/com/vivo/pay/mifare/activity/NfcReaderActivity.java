/*
 * Turns a tapped NFC-A card into creation parameters. onResume enables reader mode and onPause
 * disables it, so reading only happens while the page is in front. onTagDiscovered builds the UID
 * and parameters, then, on the UI thread, starts creation and closes this page.
 */
package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.base.mifare.bean.MifareBean;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.bean.CreationInitParams;

/**
 * Reads a physical door card (extra "cardSource"): while the page is shown, NFC reader mode waits
 * for a card; its UID goes with the source to CreationInitializeActivity. Without NFC (or NFC off)
 * the page says so.
 */
public class NfcReaderActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {
    private NfcAdapter adapter;
    private String cardSource;
    private MifareSimplePage page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardSource = getIntent() == null ? null : getIntent().getStringExtra("cardSource");
        // Null when the device has no NFC hardware.
        adapter = NfcAdapter.getDefaultAdapter(this);
        page = new MifareSimplePage(this);
        page.set(R.string.mifare_reader_title, getString(R.string.mifare_reader_message), 0, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so enabling NFC in settings and returning starts reading.
        if (adapter == null || !adapter.isEnabled()) {
            page.message.setText(R.string.mifare_reader_nfc_off);
            return;
        }
        // Limits reading to NFC-A tags and skips the NDEF check, since only the tag's UID and tech
        // list are used.
        adapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
    }

    @Override
    protected void onPause() {
        // Reader mode is disabled before the page leaves the foreground.
        if (adapter != null && adapter.isEnabled()) {
            adapter.disableReaderMode(this);
        }
        super.onPause();
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        byte[] id = tag == null ? null : tag.getId();
        if (id == null || id.length == 0) {
            return;
        }
        StringBuilder uid = new StringBuilder();
        // Each byte becomes two upper-case hex digits; for example, bytes 0x04 and 0xA1 give
        // "04A1".
        for (byte b : id) {
            uid.append(String.format("%02X", b));
        }
        MifareBean bean = new MifareBean();
        bean.uid = uid.toString();
        bean.cardSource = cardSource;
        CreationInitParams params = new CreationInitParams();
        // params falls back to source "0" when none was passed, while the bean keeps the raw
        // value, which may be null.
        params.cardSource = cardSource == null ? "0" : cardSource;
        params.bean = bean;
        params.encrypted = "0";
        // The tech class names are joined with commas, for example
        // "android.nfc.tech.NfcA,android.nfc.tech.MifareClassic".
        params.cardTechList = tag.getTechList() == null ? "" : String.join(",", tag.getTechList());
        runOnUiThread(() -> {
            Intent intent = new Intent(this, CreationInitializeActivity.class);
            intent.putExtra(CreationInitializeActivity.EXTRA_PARAMS, params);
            startActivity(intent);
            // Finishing after the first card means a single page reads at most one card.
            finish();
        });
    }
}
