/*
 * Builds the reminder settings screen. Two switches take their current state on create and write
 * every change straight back: the daily reminder through DailyReminderUtils, and the bill notice
 * as the string "1" or "0" through AutoAccountUtils. The bill row is hidden unless automatic
 * accounting is enabled.
 */
package com.vivo.wallet.bookkeep;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.bookkeep.utils.DailyReminderUtils;

/**
 * Reminder settings of bookkeeping: the daily reminder and the notices of automatic bills.
 * Opened with "extra_is_daily_alarm_key" true (from the reminder banner), the daily reminder is
 * highlighted and the banner's first prompt is recorded as seen.
 */
public class NotificationManagerSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookkeep_activity_notification_setting);
        // A missing intent or a missing extra means a normal open without the highlight.
        boolean fromDailyAlarm = getIntent() != null
                && getIntent().getBooleanExtra("extra_is_daily_alarm_key", false);

        findViewById(R.id.bookkeep_notification_back).setOnClickListener(v -> finish());

        CompoundButton dailySwitch = findViewById(R.id.bookkeep_daily_reminder_switch);
        // The checked state is set before the listener is attached, so filling in the screen does
        // not write the setting back.
        dailySwitch.setChecked(DailyReminderUtils.isDailyReminderEnabled());
        dailySwitch.setOnCheckedChangeListener((button, checked) -> DailyReminderUtils.setDailyReminderEnabled(checked));

        CompoundButton billSwitch = findViewById(R.id.bookkeep_bill_notice_switch);
        // Any stored value other than "1", null included, shows the switch off.
        billSwitch.setChecked("1".equals(AutoAccountUtils.getStateValue()));
        billSwitch.setOnCheckedChangeListener((button, checked) -> AutoAccountUtils.setStateValue(checked ? "1" : "0"));

        TextView dailyTitle = findViewById(R.id.bookkeep_daily_reminder_title);
        if (fromDailyAlarm) {
            dailyTitle.setTextColor(getResources().getColor(R.color.bookkeep_highlight_text));
            DataCacheUtils.putBoolean("book_keep_daily_remind_prompt_cached_key", true, true);
        }
        View billRow = findViewById(R.id.bookkeep_bill_notice_row);
        // Visibility is decided once here, so a change to automatic accounting while the screen is
        // open shows only after the activity is created again.
        billRow.setVisibility(AutoAccountUtils.isAutoAccountEnabled() ? View.VISIBLE : View.GONE);
    }
}
