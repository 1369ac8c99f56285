/*
 * Binds one promotional banner card: an image, a title and a button. Each opens a link through
 * ClickDebouncer.openLink after the fast-click check. The loaded image URL is stored as a view
 * tag, so rebinding with the same URL skips the Glide reload.
 */
package com.vivo.pay.bank.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.adapter.BankCardAdapter;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.view.RoundedCornerTransform;

import java.util.List;

public class BankCardSpecialViewHolder extends BankCardAdapter.BankCardViewHolder {

    private float cornerRadius;

    private ImageView imageView;
    private TextView titleView;
    private TextView buttonView;

    protected BankCardSpecialViewHolder() {
        super(null);
    }

    @Override
    public void bind(BankCardData data, int pos, List<BannerVos> bannerVosList) {
        super.bind(data, pos, bannerVosList);
        LogUtil.i("SpecialViewHolder", "bindData " + data);
        // Data that is not a BannerVos is only logged and passed to super.bind, so the views keep
        // their earlier content.
        if (!(data instanceof BannerVos)) {
            return;
        }

        BannerVos banner = (BannerVos) data;
        Context context = getContext();
        // picUrl is dereferenced in the comparison below, so it must not be null.
        String url = banner.picUrl;

        // Only reload the image when the URL differs from the one already bound
        if (!url.equals(imageView.getTag(BankResources.IdRes.imageUrlTag))) {
            // The corner transform gets cornerRadius for its first two values and 0 for the last
            // two.
            Glide.with(context).load(url).dontAnimate().skipMemoryCache(false)
                    .transform(new RoundedCornerTransform(cornerRadius, cornerRadius, 0.0F, 0.0F))
                    .into(this.imageView);
            imageView.setTag(BankResources.IdRes.imageUrlTag, url);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                ClickDebouncer.openLink(v.getContext(), banner.picLinkType, banner.picLink);
            }
        });
        // Stores the bound banner on the image, next to the URL tag, so it can be read back from
        // the view.
        imageView.setTag(BankResources.IdRes.bannerTag, banner);
        titleView.setText(banner.title);

        buttonView.setText(banner.buttonText);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                // The button prefers link with linkType. When link is empty it falls back to
                // picLink with picLinkType, which is the same target the image opens.
                if (TextUtils.isEmpty(banner.link)) {
                    ClickDebouncer.openLink(v.getContext(), banner.picLinkType, banner.picLink);
                } else {
                    ClickDebouncer.openLink(v.getContext(), banner.linkType, banner.link);
                }
            }
        });
    }
}
