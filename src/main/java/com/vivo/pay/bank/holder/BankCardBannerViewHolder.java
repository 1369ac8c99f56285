/*
 * Binds a banner section of the bank-card list: a title, an optional action link that opens a web
 * page through ARouter, and two, three or four or more banner images. bind picks one of three
 * prebuilt layouts by banner count. bindBannerItems sizes each image, loads it with Glide, reports
 * an exposure, and sets a click handler that reports the click and opens the banner link. Every
 * click handler returns early when ClickDebouncer.isFastClick reports a repeated tap.
 */
package com.vivo.pay.bank.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.adapter.BankCardAdapter;
import com.vivo.pay.bank.model.data.SpecialArea;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.common.util.DisplayUtils;
import com.vivo.wallet.base.component.helper.TextSizeHelper;

import java.util.List;

public class BankCardBannerViewHolder extends BankCardAdapter.BankCardViewHolder {
    private final TextView titleView;
    private final TextView actionView;
    private final RelativeLayout layoutTwo;
    private final RelativeLayout layoutThree;
    private final RelativeLayout layoutFour;

    public BankCardBannerViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(BankResources.IdRes.titleText);
        this.actionView = itemView.findViewById(BankResources.IdRes.actionText);
        this.layoutTwo = itemView.findViewById(BankResources.IdRes.bannerLayoutTwo);
        this.layoutThree = itemView.findViewById(BankResources.IdRes.bannerLayoutThree);
        this.layoutFour = itemView.findViewById(BankResources.IdRes.bannerLayoutFour);
    }

    @Override
    public void bind(BankCardData data, int pos, List<BannerVos> bannerVosList) {
        // With a null or empty list nothing is rebound, and the recycled views keep whatever they
        // showed before.
        if (bannerVosList == null || bannerVosList.size() == 0) {
            return;
        }
        // The cast requires data to be a SpecialArea; any other type throws ClassCastException.
        SpecialArea specialArea = (SpecialArea) data;
        String webUrl = specialArea.link;
        String title = specialArea.title;
        // Falls back to the default title string when the area has no title.
        titleView.setText(TextUtils.isEmpty(title) ? getString(BankResources.StringRes.defaultTitle) : title);
        if (TextUtils.isEmpty(webUrl)) {
            // INVISIBLE keeps the action's space in the layout. The listener is cleared so that a
            // recycled holder cannot still open a URL from an earlier binding.
            actionView.setVisibility(View.INVISIBLE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDebouncer.isFastClick(v)) {
                        return;
                    }
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("web_url", webUrl)
                            .navigation();
                }
            });
        }
        // A count of 1 matches no branch, so all three layouts keep their previous visibility and
        // no images are bound.
        int count = bannerVosList.size();
        if (count == 2) {
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.GONE);
            bindBannerItems(specialArea.source, layoutTwo, count, bannerVosList);
        } else if (count == 3) {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.VISIBLE);
            layoutFour.setVisibility(View.GONE);
            bindBannerItems(specialArea.source, layoutThree, count, bannerVosList);
        } else if (count >= 4) {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            layoutFour.setVisibility(View.VISIBLE);
            bindBannerItems(specialArea.source, layoutFour, count, bannerVosList);
        }
    }

    private void bindBannerItems(String source, RelativeLayout layout, int count, List<BannerVos> bannerVosList) {
        Context context = getContext();
        int radius = getDimensionOffset(BankResources.DimenRes.cornerRadius);
        int widthOfScreen = DisplayUtils.getScreenWidth(context);
        // The ratio index is capped at 4. For example, a count of 6 uses the same ratio as a count
        // of 4, and that ratio is multiplied by the screen width.
        int widthOfLayout = (int) (DisplayUtils.getSizeRatio(Math.min(count, 4), 0) * widthOfScreen);
        // The loop runs to count, not to the layout's child count. Any index without a child
        // returns null from getChildAt and is skipped by the check below.
        for (int i = 0; i < count; i++) {
            ImageView image = (ImageView) layout.getChildAt(i);
            TextSizeHelper.apply(image, 1);
            if (null == image) {
                continue;
            }
            // With three banners the first image keeps the ratio width. At i == 1 the width is
            // recomputed by getItemSize, and i == 2 reuses that value because it is not reset
            // afterwards.
            if (count == 3 && i == 1) {
                widthOfLayout = (int) DisplayUtils.getItemSize(context, count, i, widthOfScreen);
            }
            image.setLayoutParams(DisplayUtils.createLayoutParams(image, widthOfScreen, widthOfLayout));
            BannerVos banner = bannerVosList.get(i);
            String picUrl;
            // Two banners use the large picture. Three use the large picture for the first item
            // and small pictures for the other two. Four or more use only small pictures.
            if (count == 2) {
                picUrl = banner.picUrl;
            } else if (count == 3) {
                picUrl = i == 0 ? banner.picUrl : banner.smallPicUrl;
            } else {
                picUrl = banner.smallPicUrl;
            }
            Glide.with(image).load(picUrl)
                    .transform(new RoundedCorners(radius))
                    .placeholder(BankResources.DrawableRes.placeholder)
                    .error(BankResources.DrawableRes.placeholder)
                    .into(image);
            // Exposure is reported with a 1-based slot, i + 1, while the click report below uses
            // banner.position.
            BankTrackUtil.reportBannerExposure(banner.taskId, banner.picLink, banner.title, i + 1, source);
            image.setContentDescription(TextUtils.isEmpty(banner.picTxt) ? getString(BankResources.StringRes.defaultDescription) : banner.picTxt);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDebouncer.isFastClick(v)) {
                        return;
                    }
                    String picLink = banner.picLink;
                    // The click is reported even when picLink is empty; the link is opened only
                    // when it is non-empty.
                    BankTrackUtil.reportBannerClick(banner.taskId, banner.picLink, banner.title, banner.position, source);
                    if (!TextUtils.isEmpty(picLink)) {
                        ClickDebouncer.openLink(v.getContext(), banner.picLinkType, picLink);
                    }
                }
            });
        }
    }
}
