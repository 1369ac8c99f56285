/*
 * Binds the balance card of the red packet page: the formatted amount, a description, the amount
 * since the last withdrawal, a rotating notice switcher, a dismissible notice board and an
 * optional action layout. bindData stores the bound bean in balance, which onClick reads, so
 * clicks that come before a balance bean is bound are ignored. Clicks open the withdraw screen or
 * the records web page, or post RedPacketLayoutEvent values; tapping the expand area animates the
 * action layout away first. onPause, onResume and onDestroy stop and restart the switcher carousel
 * and need to be called by the owner along with the screen's lifecycle.
 */
package com.vivo.wallet.redpacket.hodler;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.wallet.base.component.helper.AnimationHelper;
import com.vivo.wallet.base.component.helper.TextSizeHelper;
import com.vivo.wallet.base.component.view.vivo.WalletButton;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.toast.AccessibilityHelper;
import com.vivo.wallet.base.toast.ClickUtils;
import com.vivo.wallet.base.toast.ConfigManager;
import com.vivo.wallet.base.toast.DeviceUtils;
import com.vivo.wallet.base.toast.FontUtils;
import com.vivo.wallet.base.toast.OsUtils;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.redpacket.bean.RedPacketBalanceBean;
import com.vivo.wallet.redpacket.bean.RedPacketItem;
import com.vivo.wallet.redpacket.config.RedPacketUrls;
import com.vivo.wallet.redpacket.event.RedPacketLayoutEvent;
import com.vivo.wallet.redpacket.event.RedPacketWithdrawEvent;
import com.vivo.wallet.redpacket.utils.RedPacketFeatureUtils;
import com.vivo.wallet.redpacket.view.CustomTextSwitcher;
import com.vivo.wallet.redpacket.view.RedPacketWithdrawActivity;
import com.vivo.wallet.resources.component.CommonNoticeBoardView;
import com.vivo.wallet.resources.component.CusTypefaceTextView;
import com.vivo.wallet.resources.utils.AmountFormatter;

import org.greenrobot.eventbus.EventBus;

public class RedPacketBalanceHolder extends RedPacketPageBaseHolder implements View.OnClickListener {

    private final CusTypefaceTextView amountText;
    private final TextView recordsText;
    private final WalletButton withdrawButton;
    private final CustomTextSwitcher noticeSwitcher;
    private final TextView descText;
    private final TextView titleText;
    private final CommonNoticeBoardView noticeBoard;
    private final RelativeLayout noticeContainer;
    private final LinearLayout contentLayout;
    private final ViewGroup actionContainer;
    private final LinearLayout expandLayout;
    private final WalletButton openButton;
    /**
     * Last bound bean; it stays null until bindData receives a RedPacketBalanceBean.
     */
    private RedPacketBalanceBean balance;
    /**
     * Chooses the source parameter of the records page URL built in onClick.
     */
    private boolean fromWallet;

    public RedPacketBalanceHolder(View itemView, boolean fromWallet) {
        super(itemView);
        this.fromWallet = fromWallet;
        amountText = (CusTypefaceTextView) $(R.id.balance_select_opened_amount);
        recordsText = (TextView) $(R.id.redpacket_view_records);
        withdrawButton = (WalletButton) $(R.id.btn_withdraw);
        descText = (TextView) $(R.id.balance_desc_text);
        noticeSwitcher = (CustomTextSwitcher) $(R.id.balance_notice_switcher);
        contentLayout = (LinearLayout) $(R.id.content_layout);

        FontUtils.applyStyle((TextView) noticeSwitcher.getCurrentView(), FontUtils.STYLE_BOLD);

        titleText = (TextView) $(R.id.redpacket_title_text);
        noticeBoard = (CommonNoticeBoardView) $(R.id.common_notice_board);
        noticeContainer = (RelativeLayout) $(R.id.redpacket_balance_notice);
        actionContainer = (ViewGroup) $(R.id.redpacket_balance_action_layout);
        openButton = (WalletButton) $(R.id.open_btn);
        expandLayout = (LinearLayout) $(R.id.expand_layout);
        // Must run after noticeSwitcher is looked up, because adjustSwitcherHeight edits its
        // layout params.
        adjustSwitcherHeight();
        TextSizeHelper.setTextSizeLevel(recordsText, 1);
    }

    @Override
    public void bindData(int position, RedPacketItem item) {
        // Other item types are ignored, which leaves the views and balance as they were.
        if (!(item instanceof RedPacketBalanceBean)) {
            return;
        }

        this.balance = (RedPacketBalanceBean) item;

        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        descText.setTypeface(Typeface.DEFAULT_BOLD);
        amountText.setText(AmountFormatter.format(balance.amount));
        // The first size depends only on the amount; on version level 4 or higher it is
        // overridden. For example, 2500000 gets 39sp first and then 33sp, while 150000 ends at
        // 38sp.
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                balance.amount >= 10000000 ? 38 : 39);
        if (OsUtils.getVersionLevel() >= 4) {
            if (balance.amount >= 1000000) {
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            } else if (balance.amount >= 100000) {
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            }
        }


        // A null or empty desc falls back to the default string resource.
        descText.setText(TextUtils.isEmpty(balance.desc) ? context.getText(R.string.redpacket_balance_desc) : balance.desc);
        recordsText.setText(context.getString(R.string.redpacket_since_last_time_withdraw, AmountFormatter.format(balance.recordAmount)));

        // Withdrawing needs a positive amount, so zero or a negative value disables the button.
        withdrawButton.setEnabled(balance.amount > 0);

        AccessibilityHelper.setClassName(withdrawButton, Button.class.getName());
        // The holder is the single listener for all four views, and onClick tells them apart by
        // view id.
        withdrawButton.setOnClickListener(this);

        recordsText.setOnClickListener(this);
        openButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        // The carousel runs only with two or more notices.
        if (balance.notices != null && balance.notices.size() > 1) {
            noticeSwitcher.setVisibility(View.VISIBLE);
            noticeSwitcher.setInAnim(R.anim.carousal_text_show)
                    .setOutAnim(R.anim.carousal_text_dismiss)
                    .setTexts(balance.notices)
                    .start();
        } else {
            // With a null, empty or one-item list the carousel is released before it is hidden, so
            // a recycled holder stops rotating old texts.
            noticeSwitcher.release();
            noticeSwitcher.setVisibility(View.GONE);
        }


        // The listener is replaced on each bind. onClose saves the close time through
        // ConfigManager and then animates the board away.
        noticeBoard.setClickListener(new CommonNoticeBoardView.OnNoticeClickListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                ConfigManager.edit()
                        .putLong("com.vivo.wallet.spkey.RED_PACKET_CLOSE_ANNOUNCEMENT_TIME",
                                System.currentTimeMillis());
                setNoticeVisible(true);
            }
        });

        // The board is hidden at once, with no animation, when there is no notice text or the
        // feature is off.
        if (TextUtils.isEmpty(balance.notice) || !RedPacketFeatureUtils.isNoticeEnabled()) {
            setNoticeVisible(false);
        } else {
            showNotice();
        }
        // The action layout needs both the bean flag and device support; showActionLayout also
        // reports its exposure on every bind.
        if (balance.expandable && DeviceUtils.supportsActionLayout()) {
            showActionLayout();
        } else {
            hideActionLayout();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Fast repeat clicks are filtered per view id, and nothing happens while no balance bean
        // is bound.
        if (ClickUtils.isFastClick(viewId) || balance == null) {
            return;
        }

        if (viewId == R.id.btn_withdraw) {
            Intent intent = new Intent(this.context, RedPacketWithdrawActivity.class);
            // The amount is passed as a string extra, not as a number.
            intent.putExtra("com.vivo.wallet.ikey.red_package_balance", String.valueOf(balance.amount));
            this.context.startActivity(intent);
            EventBus.getDefault().post(new RedPacketWithdrawEvent());

            DataReporter.report("207|003|01|033", 2);
        } else if (viewId == R.id.redpacket_view_records) {
            DataReporter.report("207|001|01|033", 2);

            boolean includeSpm = !TextUtils.isEmpty(DataReporter.getSpmCode());
            // With fromWallet true and an empty spm code, the URL is H5_BASE_URL +
            // "source=com.vivo.wallet#/redpacket/records"; with an spm code, "&h5_spm=" and the
            // code come before the fragment.
            String url = RedPacketUrls.H5_BASE_URL
                    + (fromWallet ?
                    "source=com.vivo.wallet"
                    : "source=com.vivo.broswer")
                    + (includeSpm ? "&h5_spm=" + DataReporter.getSpmCode() : "")
                    + "#/redpacket/records";
            ARouter.getInstance().build("/common/base_web_activity").withString("web_url", url).navigation(this.context);
        } else if (viewId == R.id.open_btn) {
            EventBus.getDefault().post(new RedPacketLayoutEvent(1));
        } else if (viewId == R.id.expand_layout) {
            // The params are read once, and each animation frame writes them back. With an end
            // margin of 40px and value 0.5, topMargin becomes 20. The container is set GONE once
            // the value passes 0.9.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            AnimationHelper.animate(actionContainer, new AnimationHelper.AnimationListener() {
                @Override
                public void onUpdate(float value) {
                    int endMargin = context.getResources()
                            .getDimensionPixelSize(R.dimen.card_margin_top_with_action_layout);
                    params.topMargin = (int) (endMargin * (1 - value));
                    contentLayout.setLayoutParams(params);
                    if (value > 0.9f && actionContainer.getVisibility() == View.VISIBLE) {
                        actionContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onEnd() {
                    // The end of the collapse posts event 0, while open_btn posts event 1.
                    EventBus.getDefault().post(new RedPacketLayoutEvent(0));
                }
            });
        }
    }

    public void onPause() {
        // The carousel is released only while visible; onResume resumes it under the same
        // condition.
        if (noticeSwitcher != null && noticeSwitcher.getVisibility() == View.VISIBLE) {
            noticeSwitcher.release();
        }

        // Reports the same exposure code as showActionLayout whenever the layout is still shown at
        // pause.
        if (actionContainer.getVisibility() == View.VISIBLE) {
            DataReporter.report("207|006|02|033", 1);
        }
    }

    public void onResume() {
        if (noticeSwitcher != null && noticeSwitcher.getVisibility() == View.VISIBLE) {
            noticeSwitcher.resume();
        }
    }

    public void onDestroy() {
        // Unlike onPause, this releases the switcher even when it is hidden.
        if (noticeSwitcher != null) {
            noticeSwitcher.release();
        }
    }

    // With true the notice board is collapsed by an animation, otherwise it is hidden at once.
    private void setNoticeVisible(boolean visible) {
        // With false, the margin goes to 0 and the board is hidden in a single step.
        if (!visible) {
            ViewGroup.LayoutParams layoutParams = noticeContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            }
            noticeContainer.setLayoutParams(layoutParams);
            noticeBoard.setVisibility(View.GONE);
            return;
        }

        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) noticeContainer.getLayoutParams();

        AnimationHelper.animate(noticeBoard, new AnimationHelper.AnimationListener() {
            @Override
            public void onUpdate(float process) {
                int endMargin = context.getResources().getDimensionPixelSize(R.dimen.redpacket_title_margin_top);
                // The margin goes from redpacket_title_margin_top down to 0 as process runs from 0
                // to 1; for example, with 30px and process 0.9 it is 3px.
                params.topMargin = (int) (endMargin * (1 - process));
                noticeContainer.setLayoutParams(params);
                if (process > 0.9f && noticeBoard.getVisibility() == View.VISIBLE) {
                    noticeBoard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void showNotice() {
        noticeBoard.setVisibility(View.VISIBLE);
        // Visibility, alpha and top margin are set again, so a board collapsed earlier on this
        // recycled view is shown fully.
        noticeBoard.setAlpha(1);
        noticeBoard.setNoticeContent(balance.notice);
        ViewGroup.LayoutParams layoutParams = noticeContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                    context.getResources().getDimensionPixelSize(R.dimen.redpacket_title_margin_top);
        }
        noticeContainer.setLayoutParams(layoutParams);
    }

    private void showActionLayout() {
        // If either view is missing, binding leaves the layout unchanged and reports no exposure.
        if (actionContainer == null || contentLayout == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.card_margin_top_with_action_layout);
        contentLayout.setLayoutParams(lp);
        actionContainer.setAlpha(1);
        actionContainer.setScaleX(1);
        actionContainer.setScaleY(1);
        actionContainer.setVisibility(View.VISIBLE);

        DataReporter.report("207|006|02|033", 1);
    }

    private void hideActionLayout() {
        if (actionContainer == null || contentLayout == null) {
            return;
        }
        // This acts only when the container is still showing, so the content margin is reset just
        // once.
        if (actionContainer.getVisibility() != View.GONE) {
            actionContainer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            lp.topMargin = 0;
            contentLayout.setLayoutParams(lp);
        }
    }

    private void adjustSwitcherHeight() {
        // Below version level 5 the switcher keeps the height from its layout.
        if (OsUtils.getVersionLevel() < 5) {
            return;
        }
        ViewGroup.LayoutParams lp = noticeSwitcher.getLayoutParams();
        lp.height = AmountFormatter.dpToPx(context, 20);
        noticeSwitcher.setLayoutParams(lp);
    }
}
