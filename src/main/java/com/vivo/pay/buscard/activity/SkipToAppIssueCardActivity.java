/*
 * Shows a transit card that is issued through its partner's app and offers a button that opens the
 * partner's deep link. Every field comes from the launching intent. onCreate fills the views once,
 * and the button's listener calls openPartnerApp. If no app can handle the link, the user gets a
 * toast instead of a crash.
 */
package com.vivo.pay.buscard.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.vivo.pay.buscard.R;

/**
 * For a transit card only its partner's app can issue: shows the card (face, name, discount,
 * issuer, notice) and a button that opens the partner app by its deep link
 * (openPartnerAppDplink, button text openPartnerAppDplinkName).
 */
public class SkipToAppIssueCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the page closes before any layout is set.
        // The return stops onCreate from reading extras off a null intent.
        if (intent == null) {
            finish();
            return;
        }
        setContentView(R.layout.buscard_activity_skip_to_app);
        setText(R.id.buscard_skip_card_name, intent.getStringExtra("cardName"));
        setText(R.id.buscard_skip_discount, joinText(intent.getStringExtra("cardDiscountName"), intent.getStringExtra("cardDiscount")));
        setText(R.id.buscard_skip_inst, intent.getStringExtra("cardInst"));
        setText(R.id.buscard_skip_notice, intent.getStringExtra("openNoticeName"));
        String pic = intent.getStringExtra("cardPicUrl");
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(this).load(pic).into((ImageView) findViewById(R.id.buscard_skip_card_face));
        }
        final String link = intent.getStringExtra("openPartnerAppDplink");
        Button open = findViewById(R.id.buscard_skip_open_app);
        String openText = intent.getStringExtra("openPartnerAppDplinkName");
        if (!TextUtils.isEmpty(openText)) {
            open.setText(openText);
        }
        // With no link the button stays disabled, so openPartnerApp is never asked to parse a null
        // or empty link.
        open.setEnabled(!TextUtils.isEmpty(link));
        open.setOnClickListener(v -> openPartnerApp(link));
    }

    private void openPartnerApp(String link) {
        // startActivity throws ActivityNotFoundException when no installed app handles the link's
        // scheme. That case becomes a short toast, and the page stays open.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.buscard_skip_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every text view filled by onCreate goes through here, so each id must exist in the inflated
     * layout. A missing extra becomes empty text.
     */
    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text == null ? "" : text);
    }

    /**
     * Joins label and value with one space, and a missing half leaves just the other. For example,
     * "Discount" and "20%" give "Discount 20%"; null and "20%" give "20%"; "Discount" and "" give
     * "Discount".
     */
    private static String joinText(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }
}
