/*
 * Shows the outcome of binding one or more cards. Lists of succeeded and failed SpanInfo entries
 * arrive in the intent, and the screen finishes at once if both are empty. onCreate fills both
 * lists and picks the header icon and text, with success taking precedence. It may also load a
 * promotional banner and, when any card succeeded, query a device credit value before binding each
 * card's token. Leaving by the bottom button, the banner or back goes through postResultEvent,
 * which broadcasts a PayResultEvent on EventBus and clears pending card state.
 */
package com.vivo.pay.bank.activity;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.adapter.QuickLoadingAdapter;
import com.vivo.pay.bank.adapter.QuickResultWrapperAdapter;
import com.vivo.pay.bank.holder.QuickLoadingViewHolder;
import com.vivo.pay.bank.model.ConfigViewModel;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.module.autobind.AutoBindHelper;
import com.vivo.pay.base.module.event.RefreshEvent;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.callback.DeviceCreditCallback;
import com.vivo.pay.base.bank.manager.DeviceCreditManager;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.model.BankSeedModel;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.screen.PaddingUtils;
import com.vivo.pay.base.common.view.CardBagShade;
import com.vivo.pay.base.common.view.RoundedCornerTransform;
import com.vivo.pay.base.db.helper.CardDbHelper;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.event.VivoPayBindEvent;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_pay/result_route")
public class QuickBindResultActivity extends BaseBankActivity implements View.OnClickListener {
    private LinearLayout checkBoxLayout;
    private VCheckBox autoBindCheckBox;
    private RecyclerView successRecycler;
    private RecyclerView failureRecycler;
    private ImageView bannerImage;
    private ImageView icon;
    private TextView titleText;
    private TextView descriptionText;

    /**
     * Sizes of the two incoming lists, with a missing list counted as 0; later steps read these
     * fields rather than the lists.
     */
    private int successCount = 0;
    private int failureCount = 0;

    private CardBagShade successShade;
    private CardBagShade failureShade;
    private NFCButton actionButton;
    private QuickLoadingAdapter cardAdapter;
    private String applyChannel;
    /**
     * One drawable instance set as background on both lists, giving them the same stroke, corner
     * radius and fill.
     */
    private GradientDrawable backgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        IntentParams params = new IntentParams(getIntent());
        applyChannel = params.getString("extra_key_apply_channel");
        ArrayList<SpanInfo> successCards = params.getArrayList("extra_key_success_card");
        ArrayList<SpanInfo> failureCards = params.getArrayList("extra_key_failure_card");
        successCount = successCards != null ? successCards.size() : 0;
        failureCount = failureCards != null ? failureCards.size() : 0;

        // Nothing is shown when both lists are missing or empty, so the page-show event is logged
        // only for a real result.
        if (successCount <= 0 && failureCount <= 0) {
            finish();
            return;
        } else {
            BankEventLogger.logPageShow(applyChannel);
        }

        setContentView(BankResources.LayoutRes.activity_quick_bind_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        final int spacing = (int) getResources().getDimension(BankResources.DimenRes.quick_result_item_spacing);

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager != null) {
                    // Every item gets bottom spacing and only position 0 also gets top spacing, so
                    // with 12 px spacing the first card sits 12 px below the list edge and each
                    // gap between cards is 12 px, not 24.
                    outRect.top = layoutManager.getPosition(view) == 0 ? spacing : 0;
                    outRect.bottom = spacing;
                }
            }
        };

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setStroke(1, getResources().getColor(BankResources.ColorRes.quick_result_stroke));
        backgroundDrawable.setCornerRadius(getResources().getDimension(BankResources.DimenRes.quick_result_corner_radius));
        backgroundDrawable.setColor(getResources().getColor(BankResources.ColorRes.quick_result_background));

        // Order matters: views are looked up before the status and lists are filled, and
        // updatePadding runs last so it sees the checkbox visibility set by setupSuccessList.
        setupRecyclerViews(decoration);
        showResultStatus(successCount, failureCount);
        setupSuccessList(successCards);
        setupFailureList(failureCards);
        updatePadding();

        if (successCards != null && successCards.size() > 0) {
            bindSeedCards(successCards);
        }
    }

    /**
     * Asks DeviceCreditManager for a credit value; below 5 only the local card database is
     * refreshed, otherwise each succeeded card's virtual card reference and QR token id go to
     * BankSeedModel.bindToken, one call per card.
     */
    private void bindSeedCards(final ArrayList<SpanInfo> cards) {
        // query credit
        DeviceCreditManager.getInstance().requestCredit(getApplicationContext(), new DeviceCreditCallback() {
            @Override
            public void onCredit(int credit) {
                LogUtil.d("ResultQuickBind", "onDeviceCreditCallback: " + credit);
                if (credit < 5) {
                    CardDbHelper.getInstance().refresh();
                    return;
                }

                // The view model is scoped to this activity, so repeated callbacks reuse the same
                // BankSeedModel.
                BankSeedModel seedModel = ViewModelProviders.of(QuickBindResultActivity.this).get(BankSeedModel.class);
                for (SpanInfo span : cards
                ) {
                    seedModel.bindToken(span.virtualCardRefId, span.qrTokenId);
                }
            }
        });
    }

    /**
     * Besides the two lists, looks up the header and checkbox views that the later setup methods
     * use, so it must run before them.
     */
    private void setupRecyclerViews(RecyclerView.ItemDecoration decoration) {
        ToolbarHelper.setup(this, BankResources.IdRes.toolbar);
        icon = findViewById(BankResources.IdRes.result_icon);
        titleText = findViewById(BankResources.IdRes.result_title);
        descriptionText = findViewById(BankResources.IdRes.result_desc);
        checkBoxLayout = findViewById(BankResources.IdRes.auto_bind_layout);
        autoBindCheckBox = findViewById(BankResources.IdRes.auto_bind_check_box);

        successShade = findViewById(BankResources.IdRes.success_shade);
        successRecycler = findViewById(BankResources.IdRes.success_list);
        // Each RecyclerView needs its own LinearLayoutManager, while the single decoration
        // instance is shared.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        successRecycler.setLayoutManager(layoutManager);
        successRecycler.addItemDecoration(decoration);

        failureShade = findViewById(BankResources.IdRes.failure_shade);
        failureRecycler = findViewById(BankResources.IdRes.failure_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        failureRecycler.setLayoutManager(linearLayoutManager);
        failureRecycler.addItemDecoration(decoration);

        bannerImage = findViewById(BankResources.IdRes.banner_image);
        bannerImage.setOnClickListener(this);

        actionButton = findViewById(BankResources.IdRes.bottom_button);
        AmountFormatter.bindButton(this, actionButton);
        actionButton.setOnClickListener(this);
    }

    /**
     * Any success selects the success header and the banner, even when some cards also failed; the
     * failure header is used only when nothing succeeded.
     */
    private void showResultStatus(int successCount, int failureCount) {
        if (successCount > 0) {
            icon.setImageResource(BankResources.DrawableRes.ic_result_success);
            titleText.setText(BankResources.StringRes.quick_bind_success_title);
            descriptionText.setText(getString(BankResources.StringRes.quick_bind_success_desc, successCount));

            final float radius = getResources().getDimension(BankResources.DimenRes.quick_result_corner_radius);
            ConfigViewModel configModel = ViewModelProviders.of(this).get(ConfigViewModel.class);
            // The banner observer loads the image, stores the banner object as the view tag for
            // onClick and makes the image visible; a null banner leaves the view as it was.
            configModel.getBannerData().observe(this, new Observer() {
                @Override
                public void onChanged(Object banner) {
                    bindBanner((CardsBannerRspInfosBean) banner);
                }

                public void bindBanner(CardsBannerRspInfosBean banner) {
                    if (banner != null && bannerImage != null) {
                        BankEventLogger.logBannerShow(banner.title, banner.taskId, applyChannel);
                        Glide.with(bannerImage).load(banner.picUrl).transform(new RoundedCornerTransform(radius, radius, radius, radius)).into(bannerImage);
                        bannerImage.setTag(banner);
                        bannerImage.setVisibility(View.VISIBLE);
                    }
                }
            });
            configModel.loadBanner();
        } else if (failureCount > 0) {
            icon.setImageResource(BankResources.DrawableRes.ic_result_failure);
            titleText.setText(BankResources.StringRes.quick_bind_failure_title);
            // Channel "11" uses its own failure description, and the same split applies to the
            // failure list header below.
            if ("11".equals(applyChannel)) {
                descriptionText.setText(getString(BankResources.StringRes.quick_bind_failure_desc_channel11,
                        failureCount));
            } else {
                descriptionText.setText(getString(BankResources.StringRes.quick_bind_failure_desc,
                        failureCount));
            }
        }
    }

    private void setupSuccessList(ArrayList<SpanInfo> successCards) {
        // Unchecking here matters because onClick reads the checkbox state even when the row is
        // hidden.
        if (successCount <= 0) {
            checkBoxLayout.setVisibility(View.GONE);
            autoBindCheckBox.setChecked(false);
            successShade.setVisibility(View.GONE);
        } else {
            // Apply channel "13" also gets a VivoPayBindEvent with status "0", posted before the
            // list is filled.
            if (TextUtils.equals("13", applyChannel)) {
                VivoPayBindEvent event = new VivoPayBindEvent();
                event.setStatus("0");
                EventBus.getDefault().post(event);
            }
            successShade.setVisibility(View.VISIBLE);
            cardAdapter = new QuickLoadingAdapter(successCards, applyChannel, true);
            successRecycler.setAdapter(cardAdapter);
            successRecycler.setBackground(backgroundDrawable);

            // Auto-bind is offered only when the application reports support and neither
            // AmountFormatter.isOverseas() nor the simulated card source applies; it then starts
            // checked, so a plain tap on the bottom button enables it.
            if (AmountFormatter.isOverseas() || CardSourceHelper.isSimulated() || !VivoNfcPayApplication.getInstance().isAutoBindSupported()) {
                checkBoxLayout.setVisibility(View.GONE);
                autoBindCheckBox.setChecked(false);
            } else {
                checkBoxLayout.setVisibility(View.VISIBLE);
                autoBindCheckBox.setChecked(true);
            }
            // After any success, a RefreshEvent is posted and the card source reloads its cards.
            EventBus.getDefault().post(new RefreshEvent());

            CardSourceHelper.refreshCards();
        }
    }

    private void setupFailureList(ArrayList<SpanInfo> failureCards) {
        if (failureCount <= 0) {
            failureShade.setVisibility(View.GONE);
        } else {
            failureShade.setVisibility(View.VISIBLE);

            final QuickLoadingAdapter quickLoadingAdapter = new QuickLoadingAdapter(failureCards, applyChannel);
            // The wrapper adds optional header and footer rows around the failure adapter; both
            // holders bind nothing, so their content is fixed when created.
            QuickResultWrapperAdapter<QuickLoadingAdapter> wrapperAdapter = new QuickResultWrapperAdapter<QuickLoadingAdapter>(quickLoadingAdapter) {
                @Override
                public QuickLoadingViewHolder createHeaderHolder(View view) {
                    TextView header = view.findViewById(BankResources.IdRes.header_title);
                    // The count comes from the inner failure adapter rather than the wrapper.
                    if ("11".equals(applyChannel)) {
                        header.setText(getString(
                                BankResources.StringRes.failure_header_channel11,
                                quickLoadingAdapter.getItemCount()));
                    } else {
                        header.setText(getString(
                                BankResources.StringRes.failure_header,
                                quickLoadingAdapter.getItemCount()));
                    }
                    return new QuickLoadingViewHolder(view) {
                        @Override
                        public void bind(SpanInfo data, int position, int loadingState) {

                        }
                    };
                }

                @Override
                public QuickLoadingViewHolder createFooterHolder(View view) {
                    return new QuickLoadingViewHolder(view) {
                        @Override
                        public void bind(SpanInfo data, int position, int loadingState) {
                        }
                    };
                }
            };
            // The failure header row is added only when a success list sits above it; with
            // failures alone, the top header text already describes them.
            if (successCount > 0) {
                wrapperAdapter.addHeaderType(BankResources.LayoutRes.item_quick_result_header);
            }

            failureRecycler.setAdapter(wrapperAdapter);
            failureRecycler.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored for both the button and the banner.
        if (ClickDebouncer.isRapidClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == BankResources.IdRes.bottom_button) {
            BankEventLogger.logAction("2", applyChannel);
            // Auto-bind is switched on only when the box is checked at tap time; an unchecked box
            // leaves the current setting unchanged.
            if (autoBindCheckBox.isChecked()) {
                AutoBindHelper.onAutoBindEnabled();
                AmountFormatter.setAutoBind(true);
                ToastUtils.show(BankResources.StringRes.auto_bind_enabled);
            }
            // The result event goes out before finish; this path does not go through
            // onBackPressed, so the event is posted once.
            postResultEvent();
            finish();
            overridePendingTransition(0, 0);
        } else if (id == BankResources.IdRes.banner_image) {
            Object object = v.getTag();
            // The tag is set only after a banner loads, so a click before that does nothing.
            if (object instanceof CardsBannerRspInfosBean) {
                CardsBannerRspInfosBean banner = (CardsBannerRspInfosBean) object;
                BankEventLogger.logBannerClick(banner.title, banner.taskId, applyChannel);
                ClickDebouncer.openLink(this, banner.picLinkType, banner.picLink);
                // Leaving through onBackPressed posts the result event and finishes after the link
                // has been opened.
                onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadding();
    }

    /**
     * Applies the same inset to both lists, and shifts the checkbox row by a value derived from it
     * only while that row is visible; runs at creation and on every configuration change.
     */
    private void updatePadding() {
        int padding = PaddingUtils.getInset(this);
        PaddingUtils.applyInset(successRecycler, padding);
        PaddingUtils.applyInset(failureRecycler, padding);

        LinearLayout checkbox = checkBoxLayout;
        if (checkbox != null) {
            if (checkbox.getVisibility() == View.VISIBLE) {
                checkbox.setPadding(KeyboardUtils.calculateInset(this, padding), 0, 0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is posted before the default back handling finishes the activity.
        postResultEvent();
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void postResultEvent() {
        // Code 1 when at least one card bound and 3 when none did; the BankService launch happens
        // only for successes when CardSourceHelper reports channel "6".
        if (successCount <= 0) {
            EventBus.getDefault().post(new PayResultEvent(3));
        } else {
            EventBus.getDefault().post(new PayResultEvent(1));
            if ("6".equals(CardSourceHelper.getChannel())) {
                BankService.launch(this);
            }
        }

        // Pending state is cleared on every exit path that reaches here, whatever the result.
        CardSourceHelper.clearPending();
    }
}
