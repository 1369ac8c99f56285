/*
 * Fills the share-details layout from the launch intent. The share session supplies the friend's
 * name, the link, the password and the expiry, while plain string extras give the vehicle maker,
 * model and picture URL. Missing strings show as empty through nonNull, and the vehicle line joins
 * maker and model with joinNonEmpty. copyLink puts the session's link on the clipboard and
 * confirms with a toast.
 */
package com.vivo.pay.carkey.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.carkey.http.entities.CarKeyDigitalKeyShareSessionForUi;
import com.vivo.pay.carkey.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Details of a car key shared by link: the vehicle (picture, maker, model), who it was shared with,
 * the link and its password and when it expires; the link can be copied again. Extras:
 * digitalkey_share_session, carkey_no, carkey_cardcode, carkey_pic_url, carkey_vehicle_oem_name,
 * carkey_vehicle_model. Without a share session there is nothing to show and the page closes.
 */
public class CarKeyShareDetailsActivity extends CarKeyBaseActivity {
    private CarKeyDigitalKeyShareSessionForUi session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The session is the only required extra; without it the page closes before any layout is
        // set.
        session = intent == null ? null : (CarKeyDigitalKeyShareSessionForUi) intent.getParcelableExtra("digitalkey_share_session");
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.carkey_activity_share_details);
        String oem = intent.getStringExtra("carkey_vehicle_oem_name");
        String model = intent.getStringExtra("carkey_vehicle_model");
        String picUrl = intent.getStringExtra("carkey_pic_url");
        ((TextView) findViewById(R.id.carkey_share_vehicle)).setText(joinNonEmpty(oem, model));
        ((TextView) findViewById(R.id.carkey_share_friend)).setText(getString(R.string.carkey_share_friend_format, nonNull(session.friendName)));
        ((TextView) findViewById(R.id.carkey_share_link)).setText(nonNull(session.shareUrl));
        ((TextView) findViewById(R.id.carkey_share_password)).setText(getString(R.string.carkey_share_password_format, nonNull(session.password)));
        // The expiry is read as epoch milliseconds in a fixed yyyy-MM-dd HH:mm pattern. A value of
        // 0 or below leaves the time blank.
        String expire = session.expireTime > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(session.expireTime)) : "";
        ((TextView) findViewById(R.id.carkey_share_expire)).setText(getString(R.string.carkey_share_expire_format, expire));
        ImageView picture = findViewById(R.id.carkey_share_picture);
        // Without a URL the picture keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).into(picture);
        }
        findViewById(R.id.carkey_share_copy).setOnClickListener(v -> copyLink());
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service or a link, nothing is copied and no toast appears.
        if (clipboard == null || TextUtils.isEmpty(session.shareUrl)) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("share_link", session.shareUrl));
        Toast.makeText(this, R.string.carkey_share_link_copied, Toast.LENGTH_SHORT).show();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Examples: ("A", "B") gives "A B", (null, "B") gives "B", ("A", "") gives "A", and two empty
     * values give "".
     */
    private static String joinNonEmpty(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return nonNull(b);
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }
}
