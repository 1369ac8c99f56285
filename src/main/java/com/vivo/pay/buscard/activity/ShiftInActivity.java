/*
 * Two static starters pack a card's details into an intent for this page; startShiftIn maps cloud
 * card flags onto start and passes an empty card number. onCreate shows the card name, balance
 * limit and face, and finishes when aid is missing. confirmShiftIn copies every extra, marks shift
 * mode and routes the bundle to the card-opening page. That page reads aid, cardCode, busCardName,
 * picUrl, balanceLimit and orderNo from it.
 */
package com.vivo.pay.buscard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.vivo.pay.buscard.R;
import com.vivo.pay.buscard.utils.AmountFormatter;

/**
 * Shift-in of a transit card kept in the cloud (or on an old phone) onto this phone: shows the card
 * and, once the user confirms, hands the card with its shift order (cups order number, order
 * number) to the card-opening flow (/nfcbus/opencardactivity) in shift mode.
 */
public class ShiftInActivity extends AppCompatActivity {
    public static final String PATH_OPEN_CARD = "/nfcbus/opencardactivity";
    /**
     * Package-private so OpenCardActivity can read the same key that confirmShiftIn writes.
     */
    static final String EXTRA_SHIFT_IN = "key_is_shift_in";

    /** Opens the shift-in page from the card search (isAllowedShift as the card type gives it). */
    public static void start(Activity activity, String aid, String appCode, String cardCode, String cardName, String cardPicUrl,
                             long balanceLimit, long balanceMin, String cupsOrderNo, String orderNo, String isAllowedShift,
                             int isAllowedDel, int stationShowSwitch, String lbFrom, boolean fromCardBag, String shortCardName,
                             String cardTag, String configList, String cardDetailUrl, String cardNo) {
        // A null activity means nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShiftInActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("appCode", appCode);
        intent.putExtra("cardCode", cardCode);
        intent.putExtra("busCardName", cardName);
        intent.putExtra("picUrl", cardPicUrl);
        intent.putExtra("balanceLimit", balanceLimit);
        intent.putExtra("balanceMin", balanceMin);
        intent.putExtra("cupsOrderNo", cupsOrderNo);
        intent.putExtra("orderNo", orderNo);
        // Only the string "1" becomes 1. Null, "0" or any other text becomes 0.
        intent.putExtra("isAllowedShift", "1".equals(isAllowedShift) ? 1 : 0);
        intent.putExtra("isAllowedDel", isAllowedDel);
        intent.putExtra("stationShowSwitch", stationShowSwitch);
        intent.putExtra("lb_from", lbFrom);
        intent.putExtra("busCardCardBagFrom", fromCardBag);
        intent.putExtra("short_card_name", shortCardName);
        intent.putExtra("card_info_tag", cardTag);
        intent.putExtra("card_info_config_list", configList);
        intent.putExtra("card_info_detail_url", cardDetailUrl);
        intent.putExtra("cardNo", cardNo);
        activity.startActivity(intent);
    }

    /**
     * Opens the shift-in page for a cloud card. supportDeleteFlag "1" means the card meets every
     * condition to be moved (app version, model, CPLC, shift allowed); isAllowedFlag 1 deletion
     * allowed, 2 not.
     */
    public static void startShiftIn(Activity activity, String aid, String appCode, String cardCode, String cardName,
                                    String cardPicUrl, long balanceLimit, long balanceMin, String cupsOrderNo, String orderNo,
                                    String supportDeleteFlag, int isAllowedFlag, int stationShowSwitch, String lbFrom,
                                    boolean fromCloudCard, String shortCardName, String cardTag, String configList, String cardDetailUrl) {
        // supportDeleteFlag goes in as isAllowedShift, so "1" gives 1. isAllowedFlag 1 stays 1 and
        // 2 becomes 0. fromCloudCard lands in the busCardCardBagFrom extra, and the card number is
        // empty.
        start(activity, aid, appCode, cardCode, cardName, cardPicUrl, balanceLimit, balanceMin, cupsOrderNo, orderNo,
                supportDeleteFlag, isAllowedFlag == 1 ? 1 : 0, stationShowSwitch, lbFrom, fromCloudCard, shortCardName,
                cardTag, configList, cardDetailUrl, "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Every later step needs the aid, so a launch without one closes at once.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("aid"))) {
            finish();
            return;
        }
        setContentView(R.layout.buscard_activity_shift_in);
        ((TextView) findViewById(R.id.buscard_shift_card_name)).setText(intent.getStringExtra("busCardName"));
        long limit = intent.getLongExtra("balanceLimit", 0L);
        ((TextView) findViewById(R.id.buscard_shift_limit)).setText(
                getString(R.string.buscard_shift_limit_format, AmountFormatter.format(limit / 100f)));
        String pic = intent.getStringExtra("picUrl");
        ImageView face = findViewById(R.id.buscard_shift_card_face);
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(this).load(pic).into(face);
        }
        findViewById(R.id.buscard_shift_confirm).setOnClickListener(v -> confirmShiftIn());
    }

    private void confirmShiftIn() {
        Intent intent = getIntent();
        // The extras are copied so the flag is added without changing this activity's own intent.
        // Null extras become an empty bundle, which OpenCardActivity then closes for lack of an
        // aid.
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        extras.putBoolean(EXTRA_SHIFT_IN, true);
        ARouter.getInstance().build(PATH_OPEN_CARD).with(extras).navigation(this);
        // Finishing here takes this page off the back stack once the card-opening page is shown.
        finish();
    }
}
