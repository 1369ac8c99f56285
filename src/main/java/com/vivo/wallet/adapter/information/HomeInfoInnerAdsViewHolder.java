/*
 * Binds one promotional feed item into a row with an optional title, a large image and a "more"
 * link, but only after checking that the item's information type is 8. Tapping either the "more"
 * text or the whole row records the item's spm string, routes by its skip type and URL, and marks
 * the item as read. The row click also sets the app-wide click flag first. On each bind the
 * content layout is given the item for exposure tracking.
 */
package com.vivo.wallet.adapter.information;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.expose.view.ExposableRelativeLayout;
import com.vivo.wallet.helper.ExposeEvent;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.helper.InformationReadManager;
import com.vivo.wallet.R;
import com.vivo.wallet.base.track.EventTracker;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoItemBean;
import com.vivo.wallet.resources.utils.AppUtils;
import com.vivo.wallet.resources.utils.SkipRouter;

/**
 * 首页信息流推广
 */
public class HomeInfoInnerAdsViewHolder extends BaseHomeInformationViewHolder {

    private TextView titleTv;
    private ImageView imageView;
    private final TextView moreTv;

    /**
     * Looks up the three child views once, and bind reuses them for every item that is recycled
     * into this holder.
     */
    public HomeInfoInnerAdsViewHolder(View itemView) {
        super(itemView);
        this.titleTv = findView(R.id.home_info_item_ads_title_tv);
        this.imageView = findView(R.id.home_info_item_ads_iv);
        this.moreTv = findView(R.id.home_info_item_ads_more_tv);
    }

    @Override
    public void bind(int pos, HomeInfoItemBean item) {
        super.bind(pos, item);
        final int informationType = item.getInformationType();
        // Any other type is treated as bad data: the row is hidden and binding stops before any
        // size, text, image or listener is set.
        if (8 != informationType) {
            //数据错误
            LogUtils.w("HomeInfoAdsViewHolder", "bindData type wrong informationType "
                + informationType);
            itemView.setVisibility(View.GONE);
            return;
        }
        // The image and title are sized from dimension resources before any content is loaded.
        ImageLoadHelper.getInstance().setImageSize(context, imageView, R.dimen.home_info_big_img_width_normal, R.dimen.home_info_big_img_height_normal);
        ImageLoadHelper.getInstance().setTextSize(context, titleTv, R.dimen.home_info_item_content_text_size);
        String title = item.getTitle();
        // Null or empty image, skip and spm values become "", so the click handlers and Glide get
        // non-null strings.
        final String imageUrl = TextUtils.isEmpty(item.getImageUrl()) ? "" : item.getImageUrl();
        final String url = TextUtils.isEmpty(item.getSkipUrl()) ? "" : item.getSkipUrl();
        final int skipType = item.getSkipType();
        final String spm = TextUtils.isEmpty(item.getSpmContent()) ? "" : item.getSpmContent();

        // With no title, the title view is removed from layout rather than left as blank space.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind and capture this item's final values, so a recycled
        // holder routes to the newly bound item.
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackSpm(spm);
                SkipRouter.jump(context, skipType, url, true);
                InformationReadManager.getInstance().markAsRead(item);
            }
        });
        // The same placeholder drawable shows while loading and on failure, and that includes the
        // empty-URL case.
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.home_info_big_img_placeholder)
            .error(R.drawable.home_info_big_img_placeholder)
            .into(imageView);
        // The content layout is looked up on each bind rather than cached. The adapter's
        // onViewDetachedFromWindow later passes this row to ExposeHelper.onViewDetached.
        ExposableRelativeLayout expose = findView(R.id.home_info_item_content_layout);
        expose.bindExposeData(ExposeEvent.ITEM_EXPOSE, item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the whole-row click sets the click flag; otherwise it makes the same three
                // calls as the "more" click.
                AppUtils.getInstance().setIsClick(true);
                EventTracker.trackSpm(spm);
                SkipRouter.jump(context, skipType, url, true);
                InformationReadManager.getInstance().markAsRead(item);
            }
        });
    }
}
