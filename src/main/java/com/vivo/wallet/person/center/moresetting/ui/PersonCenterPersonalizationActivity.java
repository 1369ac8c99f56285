package com.vivo.wallet.person.center.moresetting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.SpUtils;

/**
 * Personalization settings of the person center: whether content and offers may be tailored to
 * the user. The choice is stored under {@link #KEY_PERSONALIZED}.
 */
public class PersonCenterPersonalizationActivity extends Activity {
    public static final String KEY_PERSONALIZED = "person_center_personalized_recommend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_personalization_activity);
        findViewById(R.id.personalization_back).setOnClickListener(v -> finish());
        CompoundButton personalized = findViewById(R.id.personalization_switch);
        personalized.setChecked(SpUtils.getBoolean(KEY_PERSONALIZED, true, false));
        personalized.setOnCheckedChangeListener((button, checked) -> SpUtils.putBoolean(KEY_PERSONALIZED, checked, false));
    }
}
