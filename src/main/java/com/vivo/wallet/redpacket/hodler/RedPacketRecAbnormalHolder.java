/*
 * Shows an abnormal record item: state 1 shows an animated pending indicator, and every other
 * state shows an icon, a message and a retry button. bindData picks the layout, animates the
 * matching icon and sets the retry action. When the pay app needs installing, retry opens
 * PayApkLauncher; otherwise it posts a RedPacketRetryEvent for the page to reload.
 */
package com.vivo.wallet.redpacket.hodler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.wallet.base.component.helper.IconAnimator;
import com.vivo.wallet.base.component.view.vivo.WalletButton;
import com.vivo.wallet.base.toast.DeviceUtils;
import com.vivo.wallet.base.toast.FontUtils;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.redpacket.bean.RedPacketAbnormalBean;
import com.vivo.wallet.redpacket.bean.RedPacketItem;
import com.vivo.wallet.redpacket.event.RedPacketRetryEvent;
import com.vivo.wallet.resources.payapk.launcher.PayApkLauncher;
import com.vivo.wallet.resources.utils.AmountFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * item of RedPacketRecord,abnormal state (pending , message or action)
 */
public class RedPacketRecAbnormalHolder extends RedPacketPageBaseHolder {

    private final LinearLayout pendingLayout;
    private final WalletButton retryButton;
    private final LinearLayout contentLayout;
    private final ImageView pendingIcon;
    private final ImageView abnormalIcon;
    private final TextView messageText;
    private final TextView actionText;

    public RedPacketRecAbnormalHolder(View itemView) {
        super(itemView);
        pendingLayout = (LinearLayout) $(R.id.pending_layout);
        retryButton = (WalletButton) $(R.id.btn_reload);
        contentLayout = (LinearLayout) $(R.id.abnormal_content_layout);
        pendingIcon = (ImageView) $(R.id.pending_icon);
        abnormalIcon = (ImageView) $(R.id.abnormal_icon);
        messageText = (TextView) $(R.id.abnormal_message);

        FontUtils.applyStyle(messageText, FontUtils.STYLE_MEDIUM);

        actionText = (TextView) $(R.id.abnormal_action);

        FontUtils.applyStyle(actionText, FontUtils.STYLE_MEDIUM);
    }

    @Override
    public void bindData(int position, RedPacketItem item) {
        // Other item types leave the views untouched.
        if (!(item instanceof RedPacketAbnormalBean)) {
            return;
        }

        RedPacketAbnormalBean abnormalBean = (RedPacketAbnormalBean) item;

        // Only state 1 counts as pending; in that branch the item height is left as it is.
        if (abnormalBean.state == 1) {
            pendingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            IconAnimator.animate(pendingIcon);
        } else {
            pendingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The content state forces the item height to redpacket_balance_height.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.redpacket_balance_height);
            itemView.setLayoutParams(params);
            IconAnimator.animate(abnormalIcon);
        }

        // The listener is replaced on each bind. A retry click is reported only when a retry event
        // is posted, not when the install flow is launched.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.needInstallPayApk()) {
                    PayApkLauncher.launch(context);
                } else {
                    EventBus.getDefault().post(new RedPacketRetryEvent());
                    AmountFormatter.reportClick();
                }
            }
        });

        // Colors are applied again on every bind rather than only in the constructor.
        messageText.setTextColor(ContextCompat.getColor(context, R.color.niu_7));
        retryButton.setStrokeColor(ContextCompat.getColor(context, R.color.niu_27));
        retryButton.setTextColor(ContextCompat.getColor(context, R.color.niu_27));
        actionText.setTextColor(ContextCompat.getColor(context, R.color.niu_7));
    }
}
