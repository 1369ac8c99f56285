/*
 * Builds the step list shown before a cloud campus card is moved onto this phone, and starts the
 * move on confirm. onCreate checks the card extra, reads the business type and fills a
 * ShiftOutInfo with two or three steps for CampusShiftOutRecyclerViewAdapter. confirm passes the
 * card's ids and the biz type to the remote-shift route, then closes this page.
 */
package com.vivo.pay.campus.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.campus.http.entities.CampusCardInfo;
import com.vivo.pay.campus.R;
import com.vivo.pay.campus.adapter.CampusShiftOutRecyclerViewAdapter;
import com.vivo.pay.campus.bean.ShiftOutInfo;

/**
 * Moves a campus card kept in the cloud onto this phone. Extras: "extra.campus_card_info" (the
 * card) and "extra.biz_type" ("12" shift in a card not yet on any phone, "13" a card still bound
 * to an old phone). It explains the steps and, once confirmed, hands the card to the remote-shift
 * flow (/cloudcard/RemoteShiftDelegateActivity).
 */
public class CampusShiftActivity extends AppCompatActivity {
    public static final String EXTRA_CARD_INFO = "extra.campus_card_info";
    public static final String EXTRA_BIZ_TYPE = "extra.biz_type";
    public static final String PATH_REMOTE_SHIFT = "/cloudcard/RemoteShiftDelegateActivity";

    private CampusCardInfo cardInfo;
    private String bizType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is read as a plain Object, so a missing extra and one of another type both
        // reach the finish below instead of throwing a ClassCastException.
        Object card = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_CARD_INFO);
        if (!(card instanceof CampusCardInfo)) {
            finish();
            return;
        }
        cardInfo = (CampusCardInfo) card;
        bizType = intent.getStringExtra(EXTRA_BIZ_TYPE);
        setContentView(R.layout.campus_activity_shift);
        ShiftOutInfo info = new ShiftOutInfo();
        info.items.add(new ShiftOutInfo.ShiftOutItem(getString(R.string.campus_shift_step1_title), getString(R.string.campus_shift_step1_content), R.drawable.campus_shift_step_icon));
        // Only biz type "13" adds the old-phone step between the first and last steps, giving
        // three rows. Any other value, including null, gives two.
        if ("13".equals(bizType)) {
            info.items.add(new ShiftOutInfo.ShiftOutItem(getString(R.string.campus_shift_step_old_title), getString(R.string.campus_shift_step_old_content), R.drawable.campus_shift_step_icon));
        }
        info.items.add(new ShiftOutInfo.ShiftOutItem(getString(R.string.campus_shift_step2_title), getString(R.string.campus_shift_step2_content), R.drawable.campus_shift_step_icon));
        RecyclerView steps = findViewById(R.id.campus_shift_steps);
        steps.setLayoutManager(new LinearLayoutManager(this));
        steps.setAdapter(new CampusShiftOutRecyclerViewAdapter(info.items));
        findViewById(R.id.campus_shift_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // The card's cardId goes out as "cardNo" and its schoolId as "appCode".
        // RemoteShiftDelegateActivity reads only "aid" from these and looks the card up again
        // among the user's cloud cards.
        ARouter.getInstance().build(PATH_REMOTE_SHIFT)
                .withString("aid", cardInfo.aid)
                .withString("cardNo", cardInfo.cardId)
                .withString("appCode", cardInfo.schoolId)
                .withString("biz_type", bizType)
                .navigation(this);
        // Closed right after navigating, so going back from the shift page does not return here.
        finish();
    }
}
