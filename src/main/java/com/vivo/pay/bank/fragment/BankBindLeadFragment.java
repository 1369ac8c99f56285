/*
 * Shows the lead page before a bank card is bound: a looping banner pager with a page indicator,
 * and a next button that either opens manual card entry or, in the mobile-pay bind flow, asks for
 * the card's agreements. onViewCreated reads the arguments, sets up the pager and its layout, then
 * registers view-model observers. Those observers fill the banner adapter, send card-count events
 * to quick bind or manual entry, and turn an agreement list into a dialog with clickable agreement
 * names. currentPosition is shared across the page-change callbacks and drives the indicator, the
 * exposure reports and the jump that makes the pager loop. The pager's padding and height are
 * computed again on every configuration change.
 */
package com.vivo.pay.bank.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.activity.InputBankCardNumActivity;
import com.vivo.pay.bank.activity.MobilePayBindLeadActivity;
import com.vivo.pay.bank.activity.QuickBindCardActivity;
import com.vivo.pay.bank.adapter.LeadBindPagerAdapter;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.BannerViewModel;
import com.vivo.pay.bank.model.ProvideVerifyResultViewModel;
import com.vivo.pay.bank.model.data.BannerItem;
import com.vivo.pay.bank.view.ViewPagerIndicator;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.NestedScrollHelper;
import com.vivo.pay.base.secard.util.PagerSpacingHelper;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.toast.ScreenModeUtils;
import com.vivo.wallet.base.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BankBindLeadFragment extends BankBaseFragment implements View.OnClickListener {

    /**
     * Each agreement name is wrapped as this opening mark, the name, then the closing mark below;
     * buildAgreementText later searches the dialog message for these marks to find each name's
     * span range.
     */
    private static final String COMPLETE_BARRIER = "《";
    private static final String INCOMPLETE_BARRIER = "》";
    /**
     * Read from the arguments and passed on as "activity_type" to whichever activity comes next;
     * the value "1002" switches on the mobile-pay bind flow.
     */
    private String activityType;
    private String fromVivoPayBind;
    /**
     * Built on the first non-empty agreement result and kept, so later results show this same
     * dialog again instead of building a new one.
     */
    private AlertDialogBuilder agreementDialog;

    /**
     * Adapter position of the selected pager item. It starts at 1 to match the setCurrentItem(1)
     * made once more than one banner loads, and each onPageSelected compares against it before
     * overwriting it.
     */
    private int currentPosition = 1;

    private LeadBindPagerAdapter pagerAdapter;
    private ViewPagerIndicator pageIndicator;
    private ViewPager2 viewPager;
    private BankCardListViewModel cardListViewModel;
    private ProvideVerifyResultViewModel verifyResultViewModel;

    private NfcBankCardInfo bankCardInfo;

    /**
     * Wide-screen flag, read once in onViewCreated; it is passed to the adapter and checked again
     * on every layout update.
     */
    private boolean adaptiveLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(BankResources.LayoutRes.fragment_bank_bind_lead, container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments are optional; without them activityType stays null, the mobile-pay flow
        // stays off and the next button opens manual entry.
        Bundle bundle = getArguments();
        if (bundle != null) {
            activityType = bundle.getString("activity_type");
            fromVivoPayBind = bundle.getString("extra_key_from_vivo_pay_bind");
            bankCardInfo = bundle.getParcelable("extra_key_bank_info");
        }

        // The constant is on the left so a null activityType just fails the test.
        if ("1002".equals(activityType)) {
            mobilePayBindFlow = true;
        }

        // adaptiveLayout must be set before the adapter is built and before
        // updateLayoutForConfiguration reads it.
        adaptiveLayout = DeviceUtils.isWideScreenDevice();
        pagerAdapter = new LeadBindPagerAdapter(adaptiveLayout);
        pageIndicator = view.findViewById(BankResources.IdRes.view_pager_indicator);
        NestedScrollLayout scrollLayout = view.findViewById(BankResources.IdRes.nested_scroll_layout);
        viewPager = view.findViewById(BankResources.IdRes.view_pager);
        // The matching unregister is in onDestroy.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // Runs only after viewPager and pagerAdapter are assigned; called any earlier, its null
        // guard would return and the pager would keep its layout height.
        updateLayoutForConfiguration(getResources().getConfiguration());

        viewPager.setAdapter(pagerAdapter);
        // 将滚动子视图交给外层NestedScrollLayout处理
        NestedScrollHelper.bindNestedScroll(scrollLayout, viewPager);

        NFCButton buttonNext = view.findViewById(BankResources.IdRes.btn_next);
        buttonNext.setOnClickListener(this);

        BankTrackUtil.reportLeadPageShown("2", "1");
        observeViewModels();
    }

    /**
     * Banner and card-count observers use the fragment as lifecycle owner, while the agreement
     * observer uses the view lifecycle owner.
     */
    private void observeViewModels() {
        BannerViewModel bannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        bannerViewModel.loadBanners("all", "vivopayGuide", "vivopayGuide");
        bannerViewModel.getBanners().observe(this, new Observer<List<BannerItem>>() {
            @Override
            public void onChanged(List<BannerItem> bannerItems) {
                showBanners(bannerItems);
            }

            private void showBanners(List<BannerItem> bannerItems) {
                pagerAdapter.addItems(bannerItems);

                int itemCount = bannerItems.size();
                // With two or more banners the pager starts on item 1 and keeps every page
                // attached offscreen, and the indicator shows one dot per banner. For example, 3
                // banners give 3 dots and an offscreen limit of 3. The exposure of the item at
                // real index 0 is reported here directly.
                if (itemCount > 1) {
                    // 设置当前显示首项
                    viewPager.setCurrentItem(1, false);
                    viewPager.setOffscreenPageLimit(itemCount);

                    pageIndicator.setIndicatorCount(itemCount);
                    BannerItem bannerItem = pagerAdapter.getItem(0);
                    if (bannerItem != null) {
                        BankEventLogger.reportBannerExposure(bannerItem.bannerId);
                    }
                } else {
                    // 只有一个或者没有内容时隐藏指示器
                    pageIndicator.setVisibility(View.GONE);
                }
            }
        });
        cardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        cardListViewModel.getPendingEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                handleCardListState(integer);
            }

            private void handleCardListState(Integer integer) {
                // An event of 4 starts a count of the device's cards, whose answer comes back
                // through getCardCountEvent; any other value, null included, clears loading and
                // opens manual entry.
                if (integer != null && integer.equals(4)) {
                    cardListViewModel.loadDeviceCardCount();
                } else {
                    hideLoading();
                    startInputBankCardActivity();
                }
            }
        });
        cardListViewModel.getCardCountEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                handleBindResult(integer);
            }

            private void handleBindResult(Integer integer) {
                hideLoading();
                // A null or zero count falls through to manual entry. FLAG_ACTIVITY_FORWARD_RESULT
                // makes the started activity's result go to whoever started this fragment's
                // activity.
                if (integer != null && integer > 0) {
                    // 数量大于0时启动快速绑卡流程
                    Intent intent = new Intent(getActivity(), QuickBindCardActivity.class);
                    intent.putExtra("activity_type", activityType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                } else {
                    // 启动手动录入流程
                    startInputBankCardActivity();
                }
            }
        });

        verifyResultViewModel = ViewModelProviders.of(this).get(ProvideVerifyResultViewModel.class);
        verifyResultViewModel.getBankAgreementList().observe(getViewLifecycleOwner(), new Observer<List<BankAgreementResultBean.BankAgreementListBean>>() {
            @Override
            public void onChanged(List<BankAgreementResultBean.BankAgreementListBean> bankAgreementList) {
                handleAgreements(bankAgreementList);
            }

            private void handleAgreements(List<BankAgreementResultBean.BankAgreementListBean> bankAgreementList) {
                // A null list is read as a failed query and only shows a toast; an empty list
                // reaches showAgreementDialog, which returns without showing anything.
                if (bankAgreementList == null) {
                    ToastUtils.showToast(getString(BankResources.StringRes.agreement_query_failed));
                    return;
                }
                showAgreementDialog(bankAgreementList);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding and height are computed again first, then every bound item is refreshed so the
        // pages rebind under the new layout.
        updateLayoutForConfiguration(newConfig);

        // 刷新所有页面
        ViewPager2 pager = this.viewPager;
        LeadBindPagerAdapter adapter = this.pagerAdapter;
        if (pager == null || adapter == null) {
            return;
        }

        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        // The handler is null while the pager is not attached, and then no drag is posted.
        // Removing before posting keeps only one queued drag when changes arrive quickly.
        Handler handler = pager.getHandler();
        if (handler != null) {
            handler.removeCallbacks(fakeDragRunnable);
            handler.post(fakeDragRunnable);
        }
    }

    // 执行一次小幅伪拖动
    private final Runnable fakeDragRunnable = new Runnable() {
        @Override
        public void run() {
            ViewPager2 pager = viewPager;
            if (pager != null) {
                pager.beginFakeDrag();
                pager.fakeDragBy(20.0f);
                pager.endFakeDrag();
            }
        }
    };

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // The old position has to be captured before currentPosition is overwritten so both
            // real positions can be compared.
            int oldPosition = currentPosition;
            int oldRealPos = pagerAdapter.toRealPosition(oldPosition);

            currentPosition = position;
            int realPosition = pagerAdapter.toRealPosition(position);

            ViewPagerIndicator indicator = pageIndicator;
            if (indicator != null) {
                // The indicator gets the real banner index, not the raw adapter position.
                indicator.onPageSelected(realPosition);
            }

            // Moving to a different adapter position that maps to the same banner, as the loop
            // jump on idle does, reports no second exposure.
            if (oldRealPos == realPosition) {
                return;
            }

            BannerItem item = pagerAdapter.getItem(realPosition);
            if (item != null) {
                // 轮播变化埋点
                BankEventLogger.reportBannerExposure(item.bannerId);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

            // Once scrolling stops on the first or last adapter item, the pager jumps without
            // animation to toLoopPosition of that item, so paging can go on in either direction.
            // The target is used only when it is between 0 and getItemCount() - 2; with 5 items, 0
            // to 3 are accepted.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // 停止状态时动态调整位置
                LeadBindPagerAdapter adapter = pagerAdapter;
                int position = currentPosition;
                // 滚动到首项及尾项时进行位置调整以达到无极循环效果
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    int loopPos = adapter.toLoopPosition(position);
                    if (loopPos >= 0 && loopPos < adapter.getItemCount() - 1) {
                        viewPager.setCurrentItem(loopPos, false);
                    }
                }
            }

            // The indicator gets every scroll state, including the one that ends in the loop jump
            // above.
            ViewPagerIndicator indicator = pageIndicator;
            if (indicator != null) {
                indicator.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // 同步指示器滚动
            ViewPagerIndicator indicator = pageIndicator;
            if (indicator != null) {
                // Raw scroll positions are mapped through toRealPosition so the indicator moves in
                // banner indices.
                indicator.onPageScrolled(pagerAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The pager is null when no view was ever created, so the unregister is guarded.
        ViewPager2 viewPager2 = viewPager;
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A repeated tap within the debouncer's window is ignored.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        if (v.getId() == BankResources.IdRes.btn_next) {
            // In the mobile-pay flow the tap only starts the agreement query; the dialog opens
            // later from the getBankAgreementList observer. verifyResultViewModel is assigned in
            // observeViewModels, so before the view exists this branch does nothing.
            if (mobilePayBindFlow) {
                if (verifyResultViewModel != null) {
                    verifyResultViewModel.setActivityName("MobilePayBindLeadActivity");
                    // 查询银行卡的签约协议列表
                    verifyResultViewModel.queryBankAgreements(bankCardInfo);
                    BankTrackUtil.reportNextClick("2", "1");
                }
            } else {
                BankEventLogger.reportButtonClick(getString(BankResources.StringRes.bind_lead_button_text));
                startInputBankCardActivity();
            }
        }
    }

    /**
     * 打开手动输入流程
     */
    private void startInputBankCardActivity() {
        // Shared by the button, the pending-event observer and the card-count observer, so each
        // route to manual entry carries the same activity_type and forwarding flag.
        Intent intent = new Intent(getActivity(), InputBankCardNumActivity.class);
        intent.putExtra("activity_type", activityType);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    private void updateLayoutForConfiguration(Configuration configuration) {
        // Called from onViewCreated and onConfigurationChanged; it returns early until both the
        // pager and its adapter exist.
        ViewPager2 pager = this.viewPager;
        LeadBindPagerAdapter adapter = this.pagerAdapter;
        if (pager == null || adapter == null) {
            return;
        }

        // The cast needs the pager's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();

        Context context = getContext();
        // The padded, fixed-height layout is used only on a wide-screen device that is neither in
        // a small window nor in multi-window mode; in every other case it falls back to full-width
        // banners.
        if (adaptiveLayout && !DeviceUtils.isSmallWindow(context)
                && !ScreenModeUtils.isMultiWindowMode(context)) {
            int spacing;
            // 兼容横屏模式
            if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spacing = getResources().getDimensionPixelSize(BankResources.DimenRes.pager_padding_landscape);
            } else {
                spacing = getResources().getDimensionPixelSize(BankResources.DimenRes.pager_padding_portrait);
            }

            // The same spacing goes on both sides, taken from the landscape or the portrait
            // dimension.
            PagerSpacingHelper.setPagePadding(pager, spacing, spacing);

            layoutParams.height = getResources().getDimensionPixelSize(BankResources.DimenRes.pager_height_wide);
        } else {
            // 重置间距并修改Pager高度
            PagerSpacingHelper.setPagePadding(pager, 0, 0);
            pager.setClipChildren(true);

            // The banner height is scaled down in proportion when the screen is narrower than the
            // banner artwork, and it is never scaled up. For example, with banner_width 1080 px,
            // banner_height 600 px and a 720 px screen, ratio is 0.667 and the height becomes 400
            // px.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int height = getResources().getDimensionPixelSize(BankResources.DimenRes.banner_height);
            // 屏幕宽度小于资源宽度时按比例缩放高度
            float ratio = 1.0f;
            int backgroundWidth = getResources().getDimensionPixelSize(BankResources.DimenRes.banner_width);
            if (metrics.widthPixels < backgroundWidth) {
                ratio = metrics.widthPixels * 1.0f / backgroundWidth;
            }
            layoutParams.height = (int) (height * ratio);
        }

        pager.setLayoutParams(layoutParams);
    }

    /**
     * Set in onViewCreated when activityType is "1002"; onClick uses it to choose between the
     * agreement query and manual entry.
     */
    private boolean mobilePayBindFlow;
    /**
     * Joins every agreement name, each wrapped in the two marks, into one string that fills the
     * message template. For agreements A and B the string is 《A》《B》.
     */
    private void showAgreementDialog(List<BankAgreementResultBean.BankAgreementListBean> agreements) {
        if (agreements == null || agreements.size() == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (BankAgreementResultBean.BankAgreementListBean agreementBean : agreements) {
            stringBuilder.append(COMPLETE_BARRIER + agreementBean.name + INCOMPLETE_BARRIER);
        }
        String s = stringBuilder.toString();
        if (TextUtils.isEmpty(s) || s.length() == 0) {
            return;
        }

        FragmentActivity activity = getActivity();
        String msg = getString(BankResources.StringRes.agreement_dialog_message, s.substring(0, s.length()));
        // Only the first call builds the dialog view and spans; later calls skip this block and
        // show the cached dialog as it was built.
        if (agreementDialog == null) {
            // 简单动态插入自定义视图
            View dialogView = LayoutInflater.from(getContext()).inflate(BankResources.LayoutRes.dialog_bank_agreement, null);
            TextView textView = dialogView.findViewById(BankResources.IdRes.tv_agreement_content);
            disableHighlight(textView);

            SpannableStringBuilder builder = buildAgreementText(msg, agreements);
            textView.setText(builder);
            // 使span可点击
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // Agreeing dismisses the dialog, then hands off to the host only when it is a
            // MobilePayBindLeadActivity; under any other host, agreeing just dismisses.
            agreementDialog = new AlertDialogBuilder(activity)
                    .setTitle(BankResources.StringRes.agreement_dialog_title)
                    .setView(dialogView)
                    .setCancelable(true)
                    .setPositiveButton(BankResources.StringRes.agreement_dialog_agree, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FragmentActivity activity = getActivity();
                            if (activity instanceof MobilePayBindLeadActivity) {
                                ((MobilePayBindLeadActivity)activity).onAgreementAccepted();
                                BankTrackUtil.reportAgreementDialogClick("2", "1", getString(BankResources.StringRes.agreement_dialog_agree));
                            }
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.agreement_dialog_cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BankTrackUtil.reportAgreementDialogClick("2", "1", getString(BankResources.StringRes.agreement_dialog_cancel));
                        }
                    })
                    .create();
        }

        // The dialog is shown, and its exposure reported, only when it is not already showing and
        // the host activity exists and is not finishing.
        if (agreementDialog != null
                && !agreementDialog.isShowing()
                && activity != null
                && !activity.isFinishing()) {
            agreementDialog.show();
            BankTrackUtil.reportAgreementDialogShown("2", "1");
        }
    }

    /**
     * Returns plain text with no links unless the message holds exactly one opening and one
     * closing mark per agreement. The i-th opening mark is paired with the i-th closing mark, and
     * the range between them is linked to the i-th agreement by list order. For example, "Read 《A》
     * and 《B》" gives starts [5, 13] and ends [8, 16], so [5, 8) links A. Marks in the template
     * text itself would change these counts and leave the text unlinked.
     */
    private SpannableStringBuilder buildAgreementText(String msg, List<BankAgreementResultBean.BankAgreementListBean> agreements) {
        if (agreements == null || agreements.size() == 0) {
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int startIndex = -1;
        builder.append(msg);
        List<Integer> completeIndexs = new ArrayList<>();
        // startIndex begins at -1 so the first search starts at 0, and each later search resumes
        // one character past the previous match.
        while((startIndex = msg.indexOf(COMPLETE_BARRIER, startIndex + 1)) != -1) {
            completeIndexs.add(startIndex);
        }
        List<Integer> incompleteIndexs = new ArrayList<>();
        startIndex = -1;
        while((startIndex = msg.indexOf(INCOMPLETE_BARRIER, startIndex + 1)) != -1) {
            // 结尾+1，使结束符号也包含在span内
            incompleteIndexs.add(startIndex + 1);
        }
        int completeSize = completeIndexs.size();
        int incompleteSize = incompleteIndexs.size();
        if (agreements.size() == completeSize && completeSize != 0 && incompleteSize != 0
                && completeSize == incompleteSize) {
            for (int i = 0; i < completeSize; i++) {
                int completeIndex = completeIndexs.get(i);
                int incompleteIndex = incompleteIndexs.get(i);

                // The link text gets the link colour, a background colour and no underline.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(BankResources.ColorRes.agreement_link_text)) {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.bgColor = ContextCompat.getColor(getContext(), BankResources.ColorRes.agreement_link_background);
                    }
                };
                // The loop index is copied into a variable the anonymous span can capture, so each
                // span opens its own agreement.
                int itemPosition = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 跳转链接
                        ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                .withString("title", agreements.get(itemPosition).name)
                                .withString("web_url", agreements.get(itemPosition).url)
                                .navigation();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                // A closing mark found before its paired opening mark leaves that pair without
                // spans.
                if (incompleteIndex > completeIndex) {
                    builder.setSpan(clickableSpan, completeIndex, incompleteIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(colorSpan, completeIndex, incompleteIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * A transparent highlight colour stops a tapped link from showing the selection highlight.
     */
    private void disableHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
