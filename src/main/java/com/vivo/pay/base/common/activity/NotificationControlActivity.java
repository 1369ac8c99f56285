package com.vivo.pay.base.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by a tap on a pay notification: reports the tap (notification id "key_notification_id")
 * and opens the page the notification names ("key_notification_class", an ARouter path) with the
 * card AID ("key_notification_aid"), then closes.
 */
public class NotificationControlActivity extends Activity {
    public static final String KEY_ID = "key_notification_id";
    public static final String KEY_CLASS = "key_notification_class";
    public static final String KEY_AID = "key_notification_aid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String id = getIntent().getStringExtra(KEY_ID);
            String path = getIntent().getStringExtra(KEY_CLASS);
            String aid = getIntent().getStringExtra(KEY_AID);
            Map<String, String> params = new HashMap<>();
            params.put("notification_id", id == null ? "" : id);
            AnalyticsReporter.report("00059|033", params, 2);
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                ARouter.getInstance().build(path)
                        .withString("aid", aid == null ? "" : aid)
                        .navigation(this);
            }
        } catch (RuntimeException e) {
            LogUtil.e("NotificationControlActivity", "open failed: " + e.getMessage());
        }
        finish();
    }
}
