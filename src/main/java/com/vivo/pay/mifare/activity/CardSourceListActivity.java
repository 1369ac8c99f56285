/*
 * Shows the list of card sources a user can add, grouped under headers, and starts the add flow
 * for the one tapped. onCreate wires the views, registers a local broadcast receiver and
 * subscribes to a view model, then asks it to load sources and notices. LiveData updates drive
 * rendering, the loading indicator, toasts and closing the page. Each rendered card view carries
 * its MifareCardSource as a tag, and the two click listeners read it back to choose an NFC reader,
 * location check, creation or web page. The notice lists are rebuilt on every render and read by
 * the notice bar click, and button taps also send analytics events.
 */
package com.vivo.pay.mifare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vivo.pay.base.prefs.PreferenceStore;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.carddialog.CardDialog;
import com.vivo.pay.base.common.carddialog.CardDialogBuilder;
import com.vivo.pay.base.common.util.ResourceHelper;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.util.TextStyleHelper;
import com.vivo.pay.base.mifare.bean.MifareBean;
import com.vivo.pay.base.mifare.http.entities.MifareCardSource;
import com.vivo.pay.base.mifare.viewmodel.MifareCardSourceViewModel;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.bean.CreationInitParams;
import com.vivo.pay.mifare.utils.LocationHelper;
import com.vivo.pay.mifare.utils.NavigationUtils;
import com.vivo.pay.mifare.utils.PageIdProvider;
import com.vivo.pay.mifare.utils.MobileNumberUtils;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/mifare/MifareGuidanceActivity")
public class CardSourceListActivity extends BaseLoadingActivity {

    private static final String TAG = "CardSourceListActivity";

    /**
     * Assigned in observeViewModel, so it stays null until that method has run.
     */
    private MifareCardSourceViewModel viewModel;
    /**
     * Kept so onDestroy can dismiss a location dialog that is still showing; each call to
     * showLocationDialog replaces it.
     */
    private CardDialog dialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the page only listens while it
     * exists.
     */
    private ApduSuccessReceiver apduReceiver;

    /**
     * Parallel to noticeTitles: both get one entry for each rendered item whose noticeStatus is
     * "2", and both are cleared at the start of every render.
     */
    private List<String> noticeUrls = new ArrayList<>();
    private List<String> noticeTitles = new ArrayList<>();

    private LinearLayout noticeLayout;
    private TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status bar icons on a
        // light background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Logger.d(TAG, "onCreate");
        setContentView(R.layout.mifare_activity_card_source);
        initTitleBar();
        noticeLayout = (LinearLayout) findViewById(R.id.notice_bar);
        subtitleView = (TextView) findViewById(R.id.notice_bar_title);
        TextView helpText = (TextView) findViewById(R.id.help_text);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help taps are reported with button type "6", which the card source mappings
                // below never produce.
                reportButtonClick("6");
                NavigationUtils.openHelp(CardSourceListActivity.this);
            }
        });
        TextStyleHelper.getInstance(getApplicationContext()).applyStyle(helpText);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last URL collected by the most recent render, so when several sources
                // are flagged the bar opens the one sorted last.
                if (noticeUrls != null && noticeUrls.size() > 0) {
                    String url = noticeUrls.get(noticeUrls.size() - 1);
                    NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice),
                            url);
                }
            }
        });
        apduReceiver = new ApduSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.apdu.success");
        // A local broadcast only reaches receivers in this process; the receiver closes this page
        // once the action arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(apduReceiver, intentFilter);
        // view model related
        observeViewModel();
        // Results arrive through the LiveData observers set up above rather than as return values.
        viewModel.loadCardSources();
        viewModel.loadNotices();
    }

    private void initTitleBar() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.mifare_title_view);
        titleView.setBackgroundColor(getResources().getColor(R.color.mifare_title_bar_bg));
        titleView.setMiddleTextColor(R.color.mifare_title_text_color);
        titleView.setTitle(getResources().getString(R.string.mifare_activity_card_list_title));
        titleView.setLeftDrawable(getResources().getDrawable(R.drawable.mifare_title_view_left_icon));
        titleView.setRightTextEnable(false);
        // The back arrow just finishes the page, with no extra cleanup beyond onDestroy.
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apduReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(apduReceiver);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        LocationHelper.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a child page reports the exposure again.
        reportPageExposure();
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(MifareCardSourceViewModel.class);
        // Observers are bound to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        viewModel.getCardSources().observe(this, new Observer<List<MifareCardSource>>() {
            @Override
            public void onChanged(List<MifareCardSource> cardSources) {
                handleCardSources(cardSources);
            }
        });
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleLoading(aBoolean);
            }
        });
        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                handleToast(s);
            }
        });
        viewModel.getFinishEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleFinish(aBoolean);
            }
        });
    }

    private void handleCardSources(List<MifareCardSource> cardSources) {
        renderCardSources(cardSources);
    }

    private void handleLoading(Boolean loading) {
        // A null from the LiveData is ignored, leaving the indicator as it is.
        if (loading == null) {
            return;
        }
        if (loading) {
            showLoading(getString(R.string.mifare_card_source_loading));
        } else {
            hideLoading();
        }
    }

    private void handleToast(String message) {
        if (message == null) {
            return;
        }
        ToastUtils.show(message);
    }

    private void handleFinish(Boolean finished) {
        // Only an explicit true closes the page; null and false are ignored.
        if (finished == null || !finished) {
            return;
        }
        finish();
    }

    private void renderCardSources(List<MifareCardSource> cardSources) {
        // An empty or null result returns before anything is cleared, so views and notice lists
        // from an earlier render stay on screen.
        if (cardSources == null || cardSources.isEmpty()) {
            return;
        }
        // Sorting changes the caller's list in place, so the LiveData's own list also loses its
        // null entries and takes the new order.
        sortCardSources(cardSources);
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_content);
        // Clears earlier rows so a repeated update rebuilds the list instead of appending to it.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        Resources resources = getResources();

        // card item height
        int cardItemHeight = resources.getDimensionPixelSize(R.dimen.mifare_top_card_item_height);

        int cardItemParentMargin = resources.getDimensionPixelSize(R.dimen.mifare_card_item_parent_padding);

        // divider height
        int cardItemBottomHeight = resources.getDimensionPixelSize(R.dimen.mifare_card_item_bottom_height);

        // Starting from an empty id means the first valid item always gets a header, since valid
        // parents are "0" or "1".
        String parentId = "";
        noticeUrls.clear();
        noticeTitles.clear();
        for (MifareCardSource item : cardSources) {
            if (item == null) {
                Logger.e(TAG, "get a null item, continue");
                continue;
            }
            // Only parents "0" and "1" have a header title and notice text, so items with any
            // other parent are skipped entirely.
            if (!isValidCardParent(item.cardParent)) {
                Logger.e(TAG, "invalid card source parent: " + item.cardParent);
                continue;
            }
            // Status "2" puts the item's page into the notice bar; the same status also changes
            // the card's label and click behaviour below.
            if ("2".equals(item.noticeStatus)) {
                noticeUrls.add(item.noticeHurl);
                noticeTitles.add(item.beltTitle);
            }
            // Because the list is sorted by cardParent, each parent gets one header; for parents
            // 0, 0, 1 the rows are header 0, two cards, header 1, one card.
            if (!parentId.equals(item.cardParent)) {
                parentId = item.cardParent;
                View parentLayout = inflater.inflate(R.layout.mifare_card_item_parent, null);
                TextView parentText = (TextView) parentLayout.findViewById(R.id.card_item_parent_title);
                parentText.setText(getParentTitle(item.cardParent));
                container.addView(parentLayout);
            }

            // card item
            View cardLayout = inflater.inflate(R.layout.mifare_card_list_item, null);
            // The tag carries the whole item to the click listeners, which read it back instead of
            // keeping an index.
            cardLayout.setOnClickListener(createCardClickListener);
            cardLayout.setTag(item);
            ImageView cardTypeIcon = (ImageView) cardLayout.findViewById(R.id.card_type_icon);
            loadCardImage(cardTypeIcon, item.cardTypeImgUrl);
            TextView cardTypeText = (TextView) cardLayout.findViewById(R.id.card_type_title);
            cardTypeText.setText(item.cardName);
            // The description and link rows stay at the layout's default visibility unless the
            // source sends text for them.
            if (!TextUtils.isEmpty(item.copywriter)) {
                TextView copyWriterText = (TextView) cardLayout.findViewById(R.id.card_type_desc);
                copyWriterText.setText(item.copywriter);
                copyWriterText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.hCopywriter)) {
                TextView linkText = (TextView) cardLayout.findViewById(R.id.card_term_text);
                linkText.setText(item.hCopywriter);
                linkText.setVisibility(View.VISIBLE);
                // The link gets its own listener and tag, so tapping it goes through
                // linkClickListener rather than the card's creation flow.
                linkText.setOnClickListener(linkClickListener);
                linkText.setTag(item);
            }
            TextView noticeText = (TextView) cardLayout.findViewById(R.id.color_text);
            // A missing status is treated like "1": the parent's notice text in the not-open
            // colour, plus a log line.
            if (item.noticeStatus == null || item.noticeStatus.equals("")) {
                Logger.d(TAG, "noticeStatus::error::" + item.noticeStatus);
                noticeText.setText(getParentNotice(item.cardParent));
                noticeText.setTextColor(getResources().getColor(R.color.mifare_notice_not_open));
            } else {
                switch (item.noticeStatus){
                    case "1":
                        noticeText.setText(getParentNotice(item.cardParent));
                        noticeText.setTextColor(getResources().getColor(R.color.mifare_notice_not_open));
                        break;
                    case "2":
                        noticeText.setText(ResourceHelper.getString(R.string.mifare_card_tran_opening));
                        noticeText.setTextColor(getResources().getColor(R.color.mifare_notice_opening));
                        break;
                    // Any other status logs and leaves the label with the layout's default text
                    // and colour.
                    default:
                        Logger.d(TAG, "noticeStatus::error::" + item.noticeStatus);
                }
            }
            // The card takes the full width minus equal side margins, at a fixed height from
            // resources.
            ViewGroup.MarginLayoutParams parentParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, cardItemHeight);
            parentParams.leftMargin = cardItemParentMargin;
            parentParams.rightMargin = cardItemParentMargin;
            container.addView(cardLayout, parentParams);

            // bottom divider
            ViewGroup.MarginLayoutParams bottomParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, cardItemBottomHeight);
            // Each card is followed by a divider with the same side margins, including the last
            // card.
            bottomParams.leftMargin = cardItemParentMargin;
            bottomParams.rightMargin = cardItemParentMargin;
            View bottomItem = inflater.inflate(R.layout.mifare_card_item_divider, null);
            container.addView(bottomItem, bottomParams);
        }
        // The bar shows only when at least one item had status "2", and its subtitle is the last
        // such item's beltTitle, which may be null.
        if (noticeUrls == null || noticeUrls.size() <= 0) {
            noticeLayout.setVisibility(View.GONE);
        }else{
            noticeLayout.setVisibility(View.VISIBLE);
            if (noticeTitles != null && noticeTitles.size() > 0){
                String title = noticeTitles.get(noticeTitles.size() - 1);
                subtitleView.setText(title);
            }else{
                subtitleView.setText(ResourceHelper.getString(R.string.mifare_notice));
            }
        }
    }

    /**
     * check if card parent is valid
     */
    private boolean isValidCardParent(String cardParent) {
        // Matches exact strings, so null, empty or padded values such as " 0" are rejected.
        return "0".equals(cardParent) || "1".equals(cardParent);
    }

    /**
     * Returns null for any parent other than "0" or "1"; the render loop calls it only after
     * isValidCardParent.
     */
    private String getParentTitle(String cardParent) {
        if ("0".equals(cardParent)) {
            return getString(R.string.mifare_card_parent_ic_title);
        }
        if ("1".equals(cardParent)) {
            return getString(R.string.mifare_card_parent_virtual_title);
        }
        return null;
    }

    /**
     * Gives the default label for a card that is not in the status "2" state, chosen by parent
     * like getParentTitle.
     */
    private String getParentNotice(String cardParent) {
        if ("0".equals(cardParent)) {
            return getString(R.string.mifare_card_parent_ic_notice);
        }
        if ("1".equals(cardParent)) {
            return getString(R.string.mifare_card_parent_virtual_notice);
        }
        return null;
    }

    private void loadCardImage(ImageView imageView, String url) {
        // Skips Glide's memory cache while keeping disk caching, and centre crops the image to
        // fill the view.
        Glide.with(this).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
    }

    private void sortCardSources(List<MifareCardSource> cardSources) {
        // Null entries are dropped and null fields compare as "null", so an incomplete reply
        // cannot break the sort; the render loop then skips what it can't show.
        cardSources.removeAll(Collections.singleton(null));
        Collections.sort(cardSources, new Comparator<MifareCardSource>() {
            @Override
            public int compare(MifareCardSource c1, MifareCardSource c2) {
                // String.valueOf turns a null field into "null" instead of throwing, and the
                // comparison is lexicographic, so sortNo "10" sorts before "9".
                int parent = String.valueOf(c1.cardParent).compareTo(String.valueOf(c2.cardParent));
                if (parent == 0) {
                    // Within one parent, order comes from sortNo; between parents, the parent
                    // string alone decides.
                    return String.valueOf(c1.sortNo).compareTo(String.valueOf(c2.sortNo));
                } else {
                    return parent;
                }
            }
        });
    }

    /**
     * Reached from checkLocationAndCreate when location is off; the positive button sends the user
     * to the system location settings.
     */
    public void showLocationDialog(String cardSource, String copywriter, String url){
        CardDialogBuilder.Listener listener = new CardDialogBuilder.Listener() {
            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onNegativeClick() {
            }
        };
        dialog = new CardDialogBuilder().setListener(listener).build(this);
        dialog.setTitle("");
        dialog.setMessage(ResourceHelper.getString(R.string.mifare_phone_location_close_tip));
        dialog.setPositiveButton(ResourceHelper.getString(R.string.mifare_dialog_set));
        dialog.setNegativeButton(ResourceHelper.getString(R.string.mifare_dialog_cancel));
        dialog.show();
        // Called after show, so the dialog can only be closed through its buttons.
        dialog.disableCancel();
    }

    /// listeners

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the item stored by renderCardSources; parent and source must both be non-empty
            // before any routing.
            MifareCardSource item = (MifareCardSource) v.getTag();
            if (item == null || TextUtils.isEmpty(item.cardParent) || TextUtils.isEmpty(item.cardSource)) {
                Logger.e(TAG, "OnLinkClickListener card source or parent is null");
                return;
            }
            // Source "3" opens the white card introduction, while other sources open the source's
            // help web page.
            if ("3".equals(item.cardSource)){
                //白卡
                if (item.noticeStatus == null || item.noticeStatus.equals("")){
                    Logger.d(TAG,"OnLinkClickListener::error::" + item.noticeStatus);
                    openWhiteCardIntro(item);
                    reportCardSourceClick(item.cardSource);
                } else {
                    switch (item.noticeStatus){
                        case "1":
                            openWhiteCardIntro(item);
                            reportCardSourceClick(item.cardSource);
                            break;
                        // Status "2" opens the notice page instead, and only when a notice URL is
                        // present; this case sends no analytics.
                        case "2":
                            if (item.noticeHurl != null){
                                NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice), item.noticeHurl);
                            }
                            break;
                        default:
                            Logger.d(TAG,"OnLinkClickListener::error::" + item.noticeStatus);
                    }
                }
            }else{
                // Non "3" sources follow the same status rules but open the html page, which does
                // its own reporting.
                if (item.noticeStatus == null || item.noticeStatus.equals("")){
                    Logger.d(TAG,"OnLinkClickListener::error::" + item.noticeStatus);
                    openHtmlPage(item);
                }else{
                    switch (item.noticeStatus){
                        case "1":
                            openHtmlPage(item);
                            break;
                        case "2":
                            if (item.noticeHurl != null){
                                NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice), item.noticeHurl);
                            }
                            break;
                        default:
                            Logger.d(TAG,"OnLinkClickListener::error::" + item.noticeStatus);
                    }
                }
            }
        }
    };

    private View.OnClickListener createCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same tag and guard as the link listener; routing first depends on parent, then on
            // source and status.
            MifareCardSource item = (MifareCardSource) v.getTag();
            if (item == null || TextUtils.isEmpty(item.cardParent) || TextUtils.isEmpty(item.cardSource)) {
                Logger.e(TAG, "OnCreateCardClickListener card source or parent  is null");
                return;
            }
            // Parent "0" stores the source and opens the NFC reader, unless status "2" redirects
            // to the notice page.
            if ("0".equals(item.cardParent)) {
                if (item.noticeStatus == null || item.noticeStatus.equals("")){
                    Logger.d(TAG,"OnCreateCardClickListener::error::" + item.noticeStatus);
                    openNfcReader(item.cardSource);
                    reportCreateCardClick(item.cardSource);
                } else {
                    switch (item.noticeStatus) {
                        case "1":
                            openNfcReader(item.cardSource);
                            reportCreateCardClick(item.cardSource);
                            break;
                        case "2":
                            if (item.noticeHurl != null) {
                                NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice), item.noticeHurl);
                            }
                            break;
                        default:
                            Logger.d(TAG, "OnCreateCardClickListener::error::" + item.noticeStatus);
                    }
                }
            } else {
                // virtual card
                switch (item.cardSource) {
                    case "5":
                        if (item.noticeStatus == null || item.noticeStatus.equals("")){
                            Logger.d(TAG,"OnCreateCardClickListener::error::" + item.noticeStatus);
                            // Source "5" must pass the location check before the community search
                            // opens; the click is reported either way.
                            checkLocationAndCreate(item.cardSource, item.hCopywriter ,item.hUrl);
                            reportCreateCardClick(item.cardSource);
                        } else {
                            switch (item.noticeStatus){
                                case "1":
                                    checkLocationAndCreate(item.cardSource, item.hCopywriter ,item.hUrl);
                                    reportCreateCardClick(item.cardSource);
                                    break;
                                case "2":
                                    if (item.noticeHurl != null){
                                        NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice), item.noticeHurl);
                                    }
                                    break;
                                default:
                                    Logger.d(TAG,"OnCreateCardClickListener::error::" + item.noticeStatus);
                            }
                        }
                        break;
                    case "3":
                        if (item.noticeStatus == null || item.noticeStatus.equals("")){
                            Logger.d(TAG,"OnCreateCardClickListener::error::" + item.noticeStatus);
                            // Source "3" goes through openCardCreation, which may show the
                            // introduction first.
                            openCardCreation(item);
                            reportCreateCardClick(item.cardSource);
                        } else {
                            switch (item.noticeStatus){
                                case "1":
                                    openCardCreation(item);
                                    reportCreateCardClick(item.cardSource);
                                    break;
                                case "2":
                                    if (item.noticeHurl != null){
                                        NavigationUtils.openWebPage(CardSourceListActivity.this, ResourceHelper.getString(R.string.wallet_global_notice), item.noticeHurl);
                                    }
                                    break;
                                default:
                                    Logger.d(TAG,"OnCreateCardClickListener::error::" + item.noticeStatus);
                            }
                        }
                        break;
                }
            }
        }
    };

    private void openNfcReader(String cardSource) {
        // Saved under "mifare_card_source" through the application context and also passed as an
        // extra, so later screens can read it either way.
        PreferenceStore.getInstance(VivoNfcPayApplication.getInstance().getContext()).put("mifare_card_source",
                cardSource);
        Intent intent = new Intent(this, NfcReaderActivity.class);
        intent.putExtra("cardSource", cardSource);
        startActivity(intent);
    }

    private void openCardCreation(MifareCardSource item) {
        // The flag defaults to false when it has never been written, so a first tap shows the
        // introduction instead of starting creation.
        boolean exposed = (boolean) PreferenceStore.getInstance(this).get("white_card_introduction_exposed", false);
        if (!exposed) {
            openWhiteCardIntro(item);
        } else {
            // Opens creation without a transition animation and with fixed parameters: empty uid,
            // the device mobile number from MobileNumberUtils and the given card source.
            Intent intent = new Intent(this, CreationInitializeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            CreationInitParams params = new CreationInitParams();
            params.cardSource = item.cardSource;
            MifareBean bean = new MifareBean();
            bean.mob_num = MobileNumberUtils.getMobileNumber(this);
            bean.uid = "";
            params.bean = bean;
            params.encrypted = "0";
            params.isDefaultData = 2;
            params.bizType = "6";
            intent.putExtra("extra.CreationInitParams", params);
            // Started for a result with request code 0.
            startActivityForResult(intent, 0);
        }
    }

    private void checkLocationAndCreate(String cardSource, String copywriter, String url) {
        // When location is off the dialog shows and nothing else opens; the user must tap again
        // after enabling it.
        if (!LocationHelper.isLocationEnabled()) {
            showLocationDialog(cardSource, copywriter ,url);
        } else {
            openSearchCommunity(cardSource, copywriter, url);
        }
    }

    private void openSearchCommunity(String cardSource, String copywriter, String url) {
        Intent intent = new Intent(this, SearchCommunityActivity.class);
        startActivity(intent);
    }

    private void openWhiteCardIntro(MifareCardSource item) {
        Intent intent = new Intent(this, WhiteCardEntranceActivity.class);
        // Always passes source "3" whatever the item's source, with the item's card name as the
        // page title.
        intent.putExtra("cardSource", "3");
        intent.putExtra("extra.title", item.cardName);
        startActivity(intent);
    }

    private void openHtmlPage(MifareCardSource item){
        // Needs both the link text and URL; without either it only logs, and no analytics are
        // sent.
        if (!TextUtils.isEmpty(item.hCopywriter) && !TextUtils.isEmpty(item.hUrl)){
            // Navigation goes through ARouter by path, with the link text as page title and hUrl
            // as the page address.
            ARouter.getInstance().build("/common/base_web_activity")
                    .withString("title", item.hCopywriter)
                    .withString("web_url", item.hUrl)
                    .navigation();
            reportCardSourceClick(item.cardSource);
        } else {
            Logger.e(TAG, "OnLinkClickListener hCopywriter or hUrl is null");
        }
    }
    /**
     * Finishing on this action closes the list once a card has been created, so the user does not
     * come back to it.
     */
    private class ApduSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.apdu.success".equals(intent.getAction())) {
                Logger.d(TAG, "receive create mifare success, finish");
                finish();
            }
        }
    }

    /// 埋点上报

    // 001|02
    private void reportPageExposure() {
        // Reports with the id from PageIdProvider; the event code and trailing argument are passed
        // exactly as given.
        AnalyticsReporter.report("247|001|02|033", PageIdProvider.getPageId(), 1);
    }

    // 002|01
    private void reportCardSourceClick(String cardSource) {
        // Null sources are ignored, so only mapped values are reported.
        if (cardSource == null) {
            return;
        }
        String value = null;
        // Maps the source to a button type, for example "5" gives "10"; "1" and unknown sources
        // send nothing.
        switch (cardSource) {
            case "2":
                value = "4";
                break;
            case "3":
                value = "5";
                break;
            case "4":
                value = "8";
                break;
            case "5":
                value = "10";
                break;
            default:
                break;
        }
        if (value != null) {
            reportButtonClick(value);
        }
    }

    /**
     * Has no null guard, so switching on a null string would throw; the click listeners only call
     * it after checking cardSource is non-empty.
     */
    private void reportCreateCardClick(String cardSource) {
        String value = null;
        // Uses a separate mapping from link taps, for example "4" gives "7" here but "8" there.
        switch (cardSource) {
            case "1":
                value = "1";
                break;
            case "2":
                value = "2";
                break;
            case "3":
                value = "3";
                break;
            case "4":
                value = "7";
                break;
            case "5":
                value = "9";
                break;
            default:
                break;
        }
        if (value != null) {
            reportButtonClick(value);
        }
    }

    private void reportButtonClick(String buttonType) {
        // Each event sends a fresh map with a single key holding the button type.
        Map<String, String> params = new HashMap<>();
        params.put("mklb_button_type", buttonType);
        AnalyticsReporter.report("247|002|01|033", params, 2);
    }
}
