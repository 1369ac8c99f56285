/*
 * Binds one recommendation item to its row. It shows the title, and the description only when it
 * is not empty. A tap routes to the shared web page with the item's link as "web_url"; an empty
 * link makes the tap do nothing.
 */
package com.vivo.wallet.redpacket.hodler;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.redpacket.bean.RedPacketItem;

/** A recommendation row of the red-packet page: title and description; a tap opens its link. */
public class RedPacketRecItemHolder extends RedPacketPageBaseHolder {
    private final TextView titleText;
    private final TextView descText;

    public RedPacketRecItemHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.rp_rec_title);
        descText = itemView.findViewById(R.id.rp_rec_desc);
    }

    @Override
    public void bindData(int position, final RedPacketItem item) {
        titleText.setText(item.title);
        descText.setText(item.desc);
        // Visibility is set on every bind because rows are reused. Otherwise a row hidden for an
        // item without a description would stay hidden for the next item.
        descText.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
        // The listener is set again on each bind, so a reused row opens the link of the item it
        // now shows.
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.link)) {
                ARouter.getInstance().build("/common/base_web_activity")
                        .withString("web_url", item.link).navigation(context);
            }
        });
    }
}
