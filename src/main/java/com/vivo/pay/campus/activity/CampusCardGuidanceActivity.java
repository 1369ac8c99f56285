package com.vivo.pay.campus.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import manager.ActivityStackManager;

import com.vivo.pay.campus.R;
import com.vivo.pay.campus.fragment.SupportCampusListFragment;

/** Entry of campus cards: the supported-campus list under the page's tool bar. */
public class CampusCardGuidanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept on the stack so a later step of the campus flow can close this page
        ActivityStackManager.getInstance().push(this);
        setContentView(R.layout.campus_activity_support_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.campus_fragment_container, new SupportCampusListFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }
}
