/*
 * Shows a progress list for the banks passed in the launching intent while
 * TokenApplyQueryViewModel works through them. The bank list and apply channel from the intent
 * feed both the QuickLoadingAdapter and the view model. Once three observers are attached, to
 * getSpanNeedOtp, getSpanUpdates and getSpanListResult, applyNextSpan starts the work. Each span
 * update redraws only the row at its index. A verification code that comes back through
 * onActivityResult is passed to setOtp. The Lottie animation runs only while the activity is
 * resumed.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.adapter.QuickLoadingAdapter;
import com.vivo.pay.bank.model.TokenApplyQueryViewModel;
import com.vivo.pay.bank.observer.LoadingResultObserver;
import com.vivo.pay.bank.observer.OtpDataObserver;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.util.LogUtil;

import java.util.ArrayList;

public class QuickLoadingActivity extends BaseBankActivity {
    private static final int loadingAnimationRes = BankResources.RawResources.loading_animation;
    private QuickLoadingAdapter adapter;
    private LottieAnimationView loadingView;
    private String applyChannel;
    private TokenApplyQueryViewModel tokenViewModel;
    /**
     * Kept in fields because they are registered with observeForever, so onDestroy needs the same
     * instances to remove them.
     */
    private Observer<ArrayList<SpanInfo>> loadingResultObserver;
    private Observer<SpanInfo> currentItemObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or bank list ends the screen before any view is inflated, so the code
        // after this can treat checkedBanks as non-null.
        if (intent == null) {
            finish();
            return;
        }
        ArrayList<SpanInfo> checkedBanks = intent.getParcelableArrayListExtra("extra_key_checked_bank");
        applyChannel = intent.getStringExtra("extra_key_apply_channel");
        if (checkedBanks == null) {
            finish();
            return;
        }
        getWindow().setBackgroundDrawable(null);
        setContentView(BankResources.LayoutRes.activity_quick_loading);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        int count = checkedBanks.size();
        TextView countText = findViewById(BankResources.IdRes.count_text);
        // The format string receives the number of checked banks; with three banks, the count
        // placeholder is filled with 3.
        String countTextString = getString(BankResources.StringRes.quick_loading_count, count);
        countText.setText(countTextString);
        loadingView = findViewById(BankResources.IdRes.loading_animation);
        // Lottie looks up the image files that the animation refers to in this assets folder. The
        // infinite repeat count keeps it looping until onPause pauses it.
        loadingView.setImageAssetsFolder("images_pay/");
        loadingView.setAnimation(loadingAnimationRes);
        loadingView.setRepeatCount(LottieDrawable.INFINITE);

        final int spacing = (int) getResources().getDimension(BankResources.DimenRes.item_spacing);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, getResources().getColor(BankResources.ColorRes.stroke_color));
        drawable.setCornerRadius(getResources().getDimension(BankResources.DimenRes.corner_radius));
        drawable.setColor(getResources().getColor(BankResources.ColorRes.background_color));
        RecyclerView recyclerView = findViewById(BankResources.IdRes.recycler_view);
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // it on every span update.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackground(drawable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the first row gets top spacing, and every row gets bottom spacing. With spacing 8,
        // row 0 has offsets 8/8 and every later row 0/8, so the gap between rows stays 8 rather
        // than 16.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                if (manager != null) {
                    int position = manager.getPosition(view);
                    outRect.top = position == 0 ? spacing : 0;
                    outRect.bottom = spacing;
                }
            }
        });
        QuickLoadingAdapter quickLoadingAdapter = new QuickLoadingAdapter(checkedBanks, applyChannel);
        // Stored in a field because currentItemObserver uses it to refresh single rows.
        adapter = quickLoadingAdapter;
        recyclerView.setAdapter(quickLoadingAdapter);
        observeTokenData(checkedBanks, applyChannel);
    }

    private void observeTokenData(ArrayList<SpanInfo> checkedBanks, String applyChannel) {
        // Scoped to this activity, so the view model and its progress survive a configuration
        // change.
        tokenViewModel = ViewModelProviders.of(this).get(TokenApplyQueryViewModel.class);
        tokenViewModel.init(checkedBanks, applyChannel);
        // Tied to this activity's lifecycle, so unlike the two observers below it needs no manual
        // removal.
        tokenViewModel.getSpanNeedOtp().observe(this, new OtpDataObserver(this));

        currentItemObserver = new Observer<SpanInfo>() {
            @Override
            public void onChanged(SpanInfo spanInfo) {
                onCurrentItemChanged(spanInfo);
            }

            // spanInfo.index is used directly as the adapter position, so it must match the row
            // order of checkedBanks given to the adapter.
            public void onCurrentItemChanged(SpanInfo spanInfo) {
                if (adapter != null && spanInfo != null) {
                    LogUtil.i("ActQuickLoading", "current " + spanInfo.index);
                    adapter.notifyItemChanged(spanInfo.index);
                }
            }
        };
        // observeForever delivers updates even while the activity is stopped, which is why
        // onDestroy removes this observer.
        tokenViewModel.getSpanUpdates().observeForever(currentItemObserver);

        loadingResultObserver = new LoadingResultObserver(this, applyChannel);
        tokenViewModel.getSpanListResult().observeForever(loadingResultObserver);
        // Called last so that all three observers are registered before the first span is
        // processed.
        tokenViewModel.applyNextSpan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10000, an OK result with data supplies a verification code and a time (0 if
        // absent). A cancelled or empty result ends the whole screen instead.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK && data != null) {
                if (tokenViewModel != null) {
                    String verifyCode = data.getStringExtra("verifyCode");
                    long verifyTime = data.getLongExtra("verifyTime", 0);
                    tokenViewModel.setOtp(verifyCode, verifyTime);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingView != null) {
            loadingView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingView != null) {
            loadingView.playAnimation();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // The observers added with observeForever are not lifecycle-bound. Without these removals
        // they would keep this destroyed activity referenced from the view model.
        if (tokenViewModel != null) {
            tokenViewModel.getSpanUpdates().removeObserver(currentItemObserver);
            tokenViewModel.getSpanListResult().removeObserver(loadingResultObserver);
        }
        super.onDestroy();
    }
}
