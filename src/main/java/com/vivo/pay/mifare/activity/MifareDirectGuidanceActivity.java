/*
 * Entry screen for setting up a mifare card. It finishes at once when there is no intent or no NFC
 * eSE support. When a card was already created, it goes straight to the full guidance activity.
 * Otherwise it records the launch source and hosts a CommonGuidanceFragment, acting as that
 * fragment's GuidanceProvider. The fragment pulls fixed texts from getBaseGuidanceInfo and hands
 * back a callback through setGuidanceCallback. Extra module info is pushed through that callback
 * only when both the callback and guideInfo are set. The main button opens the guidance activity
 * with a click flag, and a MifareDirectGuidanceEvent on the main thread closes this screen.
 */
package com.vivo.pay.mifare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.store.PreferenceStore;
import com.vivo.pay.base.bean.MifareDirectGuidanceEvent;
import com.vivo.pay.base.buscard.http.entities.RespModuleBaseInfo;
import com.vivo.pay.base.common.fragment.CommonGuidanceFragment;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.NfcUtils;
import com.vivo.pay.base.mifare.viewmodel.MifareBaseViewModel;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.utils.PageIdProvider;
import com.vivo.wallet.base.component.view.CommonTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc mifare card direct guidance activity
 */
public class MifareDirectGuidanceActivity extends BaseLoadingActivity implements CommonGuidanceFragment.GuidanceProvider {

    private MifareBaseViewModel viewModel;
    private CommonGuidanceFragment guidanceFragment;

    private CommonGuidanceFragment.GuidanceCallback guidanceCallback = null;
    private RespModuleBaseInfo.RespGuideInfo guideInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each early exit calls finish and then returns, so nothing below runs on an activity that
        // is closing.
        if (intent == null) {
            Logger.e("MifareDirectGuidanceActivity", "onCreate find null intent, finish activity");
            finish();
            return;
        }

        if (!NfcUtils.isSupportNfcEse()) {
            Logger.e("MifareDirectGuidanceActivity", "onCreate, device not support nfc ese, finish activity");
            finish();
            return;
        }

        // The stored flag is read with a default of false, so a missing entry means no card has
        // been created and the guidance page is shown.
        boolean isAlreadyIssueCard = (boolean) PreferenceStore.getInstance(getApplication()).get("already_create_mifare", false);
        Logger.d("MifareDirectGuidanceActivity", "onCreate, isAlreadyIssueCard: " + isAlreadyIssueCard);
        if (isAlreadyIssueCard) {
            Logger.d("MifareDirectGuidanceActivity", "onCreate, already create mifare card, go to guidance");
            // The jump passes no click flag, and finish afterwards keeps this entry screen out of
            // the back stack.
            jumpToGuidance(false);
            finish();
            return;
        }
        // The source values must be set before initContent, because initContent reports the page
        // view using PageIdProvider's params.
        PageIdProvider.setLbFrom(intent.getStringExtra("lb_from"));
        PageIdProvider.setPageSource(getPageSource(intent));
        initContent();
        viewModel = ViewModelProviders.of(this).get(MifareBaseViewModel.class);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MifareDirectGuidanceEvent event) {
        Logger.d("MifareDirectGuidanceActivity", "receive direct guidance event, just finish");
        finish();
    }

    private void initContent() {
        setContentView(R.layout.mifare_activity_direct_guidance);
        initTitleBar();
        // The existing fragment reference is reused if there is one, and only a missing one is
        // created.
        if (guidanceFragment == null) {
            guidanceFragment = new CommonGuidanceFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container_mifare_direct_guidance_fragment, guidanceFragment).commit();
        // This reports the page view with the source parameters set just before in onCreate.
        AnalyticsReporter.report("165|001|02|033", PageIdProvider.getReportParams(), 1);
    }

    private void initTitleBar() {
        CommonTitleView titleView = findViewById(R.id.bus_ctv_white);
        titleView.setBackgroundColor(getResources().getColor(R.color.white));
        titleView.setMiddleTextColor(R.color.default_text_color);
        titleView.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titleView.setRightTextEnable(false);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Picks the source in priority order. A non-empty b_key_page_source is returned as it is. If
     * that is empty but PUSH_CLICK_SOURCE is set, the result is "3". Otherwise nfc_source_page is
     * returned, which can be null. For example, an intent carrying only PUSH_CLICK_SOURCE gives
     * "3".
     */
    private String getPageSource(Intent intent) {
        String pageSource = intent.getStringExtra("b_key_page_source");
        if (!TextUtils.isEmpty(pageSource)) {
            Logger.d("MifareDirectGuidanceActivity", "刷卡页 或 卡包入口");
            return pageSource;
        } else if (!TextUtils.isEmpty(intent.getStringExtra("PUSH_CLICK_SOURCE"))) {
            return "3";
        } else {
            return intent.getStringExtra("nfc_source_page");
        }
    }

    private void reportButtonClick() {
        // The button click is reported without parameters, unlike the page-view report.
        AnalyticsReporter.report("165|002|01|033", null, 2);
    }

    @Override
    public void onClickButton() {
        Logger.d("MifareDirectGuidanceActivity", "onClickButtonBtn");
        // Navigation happens before the click report, and this path sets the click extra, unlike
        // the already-created path in onCreate.
        jumpToGuidance(true);
        reportButtonClick();
    }

    private void jumpToGuidance(boolean isButtonClick) {
        if (isButtonClick) {
            // Both branches open the same route with request code 0. Only the button path adds the
            // direct-guidance click extra, set to true.
            ARouter.getInstance().build("/mifare/MifareGuidanceActivity").withBoolean("extra.direct.guidance.open.click", true).navigation(this, 0);
        } else {
            ARouter.getInstance().build("/mifare/MifareGuidanceActivity").navigation(this, 0);
        }
    }

    @Override
    public CommonGuidanceFragment.BaseGuidanceInfo getBaseGuidanceInfo() {
        // These are fixed defaults built from string resources on every call. Nothing here depends
        // on server data.
        CommonGuidanceFragment.BaseGuidanceInfo baseGuidanceInfo = new CommonGuidanceFragment.BaseGuidanceInfo();
        baseGuidanceInfo.title = getString(R.string.mifare_guidance_default_title);
        baseGuidanceInfo.desc = getString(R.string.mifare_guidance_default_desc);
        baseGuidanceInfo.showButton = true;
        baseGuidanceInfo.showRuleLink = true;
        baseGuidanceInfo.buttonText = getString(R.string.mifare_guidance_default_button);
        baseGuidanceInfo.ruleUrl = "https://topic.wallet.example/finance/TPgjbuimgji74/index.html";
        baseGuidanceInfo.hint = getString(R.string.mifare_guidance_default_hint);
        return baseGuidanceInfo;
    }

    @Override
    public void setGuidanceCallback(CommonGuidanceFragment.GuidanceCallback callback) {
        // The callback is stored first so that bindGuideInfo can use it at once.
        guidanceCallback = callback;
        bindGuideInfo();
    }

    private void bindGuideInfo() {
        // This returns quietly until both the fragment's callback and guideInfo exist, so it is
        // safe to call before either is ready.
        if (guidanceCallback == null || guideInfo == null) {
            return;
        }

        // This copies each picture, title, URL and dictionary value field for field into the
        // fragment's own ModuleGuideInfo type.
        CommonGuidanceFragment.ModuleGuideInfo moduleBaseInfo = new CommonGuidanceFragment.ModuleGuideInfo();
        moduleBaseInfo.picUrl = guideInfo.picUrl;
        moduleBaseInfo.titleOne = guideInfo.titleOne;
        moduleBaseInfo.titleOneUrl = guideInfo.titleOneUrl;
        moduleBaseInfo.dictValueOne = guideInfo.dictValueOne;
        moduleBaseInfo.titleTwo = guideInfo.titleTwo;
        moduleBaseInfo.titleTwoUrl = guideInfo.titleTwoUrl;
        moduleBaseInfo.dictValueTwo = guideInfo.dictValueTwo;
        moduleBaseInfo.titleThree = guideInfo.titleThree;
        moduleBaseInfo.titleThreeUrl = guideInfo.titleThreeUrl;
        moduleBaseInfo.dictValueThree = guideInfo.dictValueThree;
        guidanceCallback.updateGuideInfo(moduleBaseInfo);
    }

    @Override
    public String getBusinessType() {
        // The business type is the fixed string "mifare".
        return "mifare";
    }

    private void initData() {
    }
}
