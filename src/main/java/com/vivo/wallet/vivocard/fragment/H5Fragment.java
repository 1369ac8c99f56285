/*
 * Hosts the card web page as a home tab, in one of two modes chosen by the jumpType argument. In
 * onCreate, setupWebArgs reads the fragment arguments, chooses the URL, sets the page title and
 * records the card status, all before the parent's onCreate runs. When jumpType is 1, onCreateView
 * inflates its own layout with a white status bar and a title bar, and adds a BaseWebFragment
 * child into web_container. For any other value it defers to the parent view. onResume reports the
 * title bar's exposure once after each onCreate, and only in jumpType 1 mode, since titleView is
 * set only there.
 */
package com.vivo.wallet.vivocard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.vivo.wallet.base.report.EventTracker;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.ViewExposureUtils;
import com.vivo.wallet.service.h5.activity.BaseWebFragment;
import com.vivo.wallet.service.h5.activity.HomeTabWebFragment;
import com.vivo.wallet.vivocard.R;
import com.vivo.wallet.vivocard.bean.VivoCardInfoResult;
import com.vivo.wallet.vivocard.util.VivoCardUtils;

public class H5Fragment extends HomeTabWebFragment {

    private View inflatedView;
    private CommonTitleView titleView;
    protected int jumpType = 0;

    private VivoCardInfoResult.Data cardInfo;

    private boolean titleNeedsRefresh = false;

    @Override
    public String getPageName() {
        return "H5Fragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate so that webArgs, pageTitle and jumpType are already
        // filled when the parent's onCreate executes.
        setupWebArgs();

        super.onCreate(savedInstanceState);
        // Arms a one-shot flag so that the next onResume tracks the title exposure.
        titleNeedsRefresh = true;
    }

    /**给webFragment的过度页部分赋值*/
    private void setupWebArgs(){

        // webArgs is inherited and may still be null on first creation, so it is created here
        // before any URL is put in.
        if (webArgs == null) {
            webArgs = new Bundle();
        }

        // Each URL comes from the data cache and falls back to the given default when nothing is
        // cached.
        String noCardPageUrl = DataCacheUtils.getString("vivo_card_guide_page_url",
                "https://h5.wallet.example/wallet/card/apply.html",
                true);

        String hasCardPageUrl = DataCacheUtils.getString("vivo_card_guide_page_tab_url",
                "https://h5.wallet.example/wallet/card/apply.html?isTab=1",
                true);


        // With no arguments, jumpType keeps its default of 0 and cardInfo stays unset, so the tab
        // URL is used and no spm is reported.
        Bundle bundle = getArguments();
        if (bundle != null) {
            jumpType = bundle.getInt("jumpType",0);
            cardInfo = bundle.getParcelable("VivoCardInfo");

            // The spm is reported only for jumpType 0, and only when the cached value is
            // non-empty.
            if (jumpType == 0) {
                String spm = DataCacheUtils.getString("fragment_h5_spm", "69_1_2_53_405_20220210",true);
                if (!TextUtils.isEmpty(spm)) {
                    EventTracker.reportSpm(spm);
                }
            }
        }

        // Only jumpType 1 picks the no-card URL. For example, 0 or 2 both pick the tab URL that
        // ends in isTab=1.
        webArgs.putString("web_url",jumpType == 1 ? noCardPageUrl : hasCardPageUrl);

        pageTitle = getResources().getString(R.string.vivo_card_page_title);

        // The card status is passed on as a string, so status 3 becomes "3".
        if(cardInfo != null){
            int cardStatus = cardInfo.getCardStatus();
            VivoCardUtils.getInstance().updateCardStatus(String.valueOf(cardStatus));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only mode 1 inflates its own layout. inflatedView must be set before addWebFragment,
        // because setupTitleBar looks up its views in it.
        if (jumpType == 1) {
            inflatedView = inflater.inflate(R.layout.fragment_vivocard_h5_layout,container,false);
            addWebFragment();
            return inflatedView;
        } else {
            return super.onCreateView(inflater,container,savedInstanceState);
        }
    }

    /**
     *  设置标题栏（jumpType 为 1 时）并添加网页子 Fragment
     * */
    private void addWebFragment(){

        // Without web arguments no child page is created or added.
        if (webArgs == null) {
            return;
        }
        // The title bar is built only for jumpType 1, because only that layout is held in
        // inflatedView.
        if(jumpType == 1){
            StatusBarUtils.setStatusBarColor(getActivity(),getResources().getColor(R.color.color_FFFFFF),true);
            setupTitleBar();
        }

        webFragment = new BaseWebFragment();
        webFragment.setArguments(webArgs);

        // commitAllowingStateLoss lets the add go through even after state is saved. Any other
        // failure is logged and is not rethrown.
        try {
            getChildFragmentManager().beginTransaction().add(R.id.web_container,webFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("H5Fragment",e.getMessage());
        }
        // The host link is set even when the transaction threw, so the child still refers back to
        // this fragment.
        webFragment.setHostFragment(this);
    }

    private void setupTitleBar(){

        titleView = inflatedView.findViewById(R.id.top_container);
        titleView.setVisibility(View.VISIBLE);
        // Receives a color resource id, not a resolved color value.
        titleView.setMiddleTextColor(R.color.color_262626);
        titleView.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        titleView.setMiddleText(getResources().getString(R.string.get_vivo_card));
        // The back icon is skipped while the fragment has no activity.
        if(getActivity() != null){
            titleView.setLeftIcon(ContextCompat.getDrawable(getActivity(),R.drawable.common_back));
        }
        titleView.setRightTextEnable(false);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap is forwarded to the activity's own back handling, and is ignored when
                // the fragment is detached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        titleView.setContentDescription(getResources().getString(R.string.back));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The white status bar is applied again each time the fragment is shown, but only in
        // jumpType 1 mode.
        if (!hidden && jumpType == 1) {
            if (getActivity() != null) {
                StatusBarUtils.setStatusBarColor(getActivity(),getResources().getColor(R.color.color_FFFFFF),true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // titleView is non-null only in jumpType 1 mode. Clearing the flag limits tracking to the
        // first resume after each onCreate.
        if (titleView != null && titleNeedsRefresh) {
            ViewExposureUtils.trackExposure(titleView);
            titleNeedsRefresh = false;
        }
    }
}
