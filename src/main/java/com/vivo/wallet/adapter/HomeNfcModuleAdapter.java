/*
 * Binds NFC banner entries into fixed-size cards laid out in a row with left and right margins.
 * Each bind recomputes the card size and margins from resources, sets extra edge margins on the
 * first and last items, and attaches expose data. It shows a subscript label only for task ids in
 * the set given to setSubscriptTaskIds, then loads the card picture. Clicking a card forwards to
 * the item listener; when both subscript status flags equal 1, the click also hides the label,
 * removes the task id and saves a record through CardUtils. Detaching a view releases its expose
 * tracking.
 */
package com.vivo.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.expose.ExposeHelper;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.listener.CustomClickListener;
import com.vivo.wallet.listener.OnItemClickListener;
import com.vivo.wallet.helper.ExposeEvent;
import com.vivo.wallet.helper.CardUtils;
import com.vivo.wallet.R;
import com.vivo.wallet.base.component.adapter.ListBaseAdapter;
import com.vivo.wallet.base.component.adapter.SuperViewHolder;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.base.utils.ViewExposureUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.NfcBannerBean;
import com.vivo.wallet.component.ExposableFrameLayout;
import com.vivo.wallet.resources.utils.DeviceUtils;

import java.util.HashSet;
import java.util.Set;

public class HomeNfcModuleAdapter extends ListBaseAdapter<NfcBannerBean.NfcBannerInfo> {

    private OnItemClickListener itemClickListener;

    private Activity activity;
    private int cardWidth;//当前屏幕下建议的card宽高
    private int cardHeight;
    private int edgeMargin;//边距
    private int itemSpacing;//条目间距
    /**
     * Holds the task ids whose subscript may still be shown. It starts empty, so no subscript
     * appears until setSubscriptTaskIds is called. Clicks remove ids from whatever set is stored
     * here.
     */
    private Set<String> subscriptTaskIds = new HashSet<>();

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The cast assumes every holder this adapter creates is a SuperViewHolder.
        releaseHolder((SuperViewHolder) holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_page_nfc_card;
    }

    public HomeNfcModuleAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // An empty list or a null entry only logs and returns, so none of the card's views are
        // touched on that bind.
        if (dataList == null || dataList.size() == 0 || dataList.get(position) == null) {
            LogUtils.e("HomeNfcModuleAdapter", "onBindItemHolder: invalid data, position is: " + position);
            return;
        }
        ExposableFrameLayout cardLayout = (ExposableFrameLayout) holder.getView(R.id.nfc_card_item_layout);
        ImageView nfcCardImg = (ImageView) holder.getView(R.id.nfc_card_iv);
        TextView subscriptContentTv = (TextView) holder.getView(R.id.subscript_content);
        // Must run before the margins and size are applied below, because it fills cardWidth,
        // cardHeight, edgeMargin and itemSpacing.
        updateDimensions(activity);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // With three items, position 0 gets edgeMargin on the left only. Position 1 gets
        // itemSpacing on the left. Position 2 gets itemSpacing on the left and edgeMargin on the
        // right. With a single item the first branch wins, so there is no right edge margin.
        if (position == 0) {
            layoutParams.leftMargin = edgeMargin;
            layoutParams.rightMargin = 0;
        } else if (position == dataList.size() - 1) {
            layoutParams.leftMargin = itemSpacing;
            layoutParams.rightMargin = edgeMargin;
        } else {
            layoutParams.leftMargin = itemSpacing;
            layoutParams.rightMargin = 0;
        }

        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.requestLayout();

        NfcBannerBean.NfcBannerInfo nfcBannerBean = dataList.get(position);
        cardLayout.bindExposeData(ExposeEvent.NFC_CARD, nfcBannerBean);

        String subscript = nfcBannerBean.getSubscript();
        String taskId = nfcBannerBean.getTaskId();
        String accessibleText = nfcBannerBean.getAccessibleText();
        // The subscript shows only if it is non-empty and its task id is still in the set. The
        // spoken description appends the subscript to the accessible text. An empty accessible
        // text is replaced by the network-error talkback string, with no subscript added.
        if (!TextUtils.isEmpty(nfcBannerBean.getSubscript()) && subscriptTaskIds != null && subscriptTaskIds.contains(taskId)) {
            subscriptContentTv.setText(subscript);
            subscriptContentTv.setVisibility(View.VISIBLE);
            holder.itemView.setContentDescription(TextUtils.isEmpty(accessibleText) ? BaseLib.getContext().getString(R.string.common_talkback_error_network) : accessibleText + subscript);
        } else {
            subscriptContentTv.setVisibility(View.GONE);
            holder.itemView.setContentDescription(TextUtils.isEmpty(accessibleText) ? BaseLib.getContext().getString(R.string.common_talkback_error_network) : accessibleText);
        }
        ViewExposureUtils.setupView(holder.itemView);
        String picUrl = nfcBannerBean.getPicUrl();
        loadCardImage(activity, nfcCardImg, picUrl);
        // The handler captures this bind's position, taskId and bean, so it acts on the item as it
        // was when bound.
        holder.itemView.setOnClickListener(new CustomClickListener(activity) {
            @Override
            public void onCustomClick(View v, String isFromFakeHomePage) {
                LogUtils.d("CustomClickListener", "onCustomClick isFromFakeHomePage=" + isFromFakeHomePage);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position, isFromFakeHomePage);
                    // Both status values must equal 1. The stored record carries the bean's update
                    // time, and removing the id keeps the label hidden on later binds.
                    if (subscriptTaskIds != null && subscriptTaskIds.contains(taskId)
                            && nfcBannerBean.getSubscriptStatus() == 1 && nfcBannerBean.getSubscriptMissStatus() == 1) {
                        holder.getView(R.id.subscript_content).setVisibility(View.GONE);
                        subscriptTaskIds.remove(taskId);
                        CardUtils.saveSubscriptRecord("nfc_banner", taskId, nfcBannerBean.getUpdateTime());
                    }
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Offline, the default card is set directly without Glide. An empty URL loads the default card
     * through Glide. The fixed marker strings select bundled drawables, and any other value is
     * fetched as a URL with the default card as placeholder and error image and 16dp rounded
     * corners.
     */
    private void loadCardImage(Context context, ImageView imageView, String picUrl) {
        if (imageView == null) {
            return;
        }
        if (!NetworkUtils.isAvailable(context)) {
            imageView.setImageResource(R.drawable.ic_nfc_default_card);
            return;
        }
        if (TextUtils.isEmpty(picUrl)) {
            Glide.with(context).load(R.drawable.ic_nfc_default_card).into(imageView);
            return;
        }
        switch (picUrl) {
            case "show_bus_card_default_image":
                Glide.with(context).load(R.drawable.ic_nfc_default_bus_card).into(imageView);
                break;
            case "show_swipe_card_default_image":
                Glide.with(context).load(R.drawable.ic_nfc_default_swipe_card).into(imageView);
                break;
            case "show_access_card_default_image":
                Glide.with(context).load(R.drawable.ic_nfc_default_access_card).into(imageView);
                break;
            case "show_vivo_pay_card_default_image":
                Glide.with(context).load(R.drawable.ic_nfc_default_vivopay_card).into(imageView);
                break;
            case "show_DCEP_card_default_image":
                Glide.with(context).load(R.drawable.ic_dcep_default).into(imageView);
                break;
            default:
                Glide.with(context).load(picUrl)
                        .placeholder(R.drawable.ic_nfc_default_card)
                        .error(R.drawable.ic_nfc_default_card)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.common_dimen_dp_16))))
                        .into(imageView);
        }
    }

    /**
     * A null context falls back to BaseLib's context. The width comes from
     * CardUtils.calculateItemWidth, which is given twice the sum of the 20dp and 4dp sizes, the
     * factor num and the card width resource. The height is the width times 0.5882353, so a width
     * of 340 px gives a height of 200 px.
     */
    private void updateDimensions(Context context) {
        if (context == null) {
            context = BaseLib.getContext();
        }
        Resources resource = context.getResources();

        int leftMardin = resource.getDimensionPixelSize(R.dimen.common_dimen_dp_20);
        int spacing = resource.getDimensionPixelSize(R.dimen.common_dimen_dp_4);
        int allItemWidth = resource.getDimensionPixelSize(R.dimen.home_fragment_nfc_card_width);

        float num = 3.0f;
        // The factor passed to calculateItemWidth is 3.0, or 4.02 when DeviceUtils reports a large
        // screen.
        if (DeviceUtils.isLargeScreen()) {
            num = 4.02f;
        }

        cardWidth = CardUtils.calculateItemWidth(context, (leftMardin + spacing) * 2, num , allItemWidth);
        cardHeight = (int) (cardWidth * 0.5882353F);
        edgeMargin = resource.getDimensionPixelSize(R.dimen.common_dimen_dp_20);
        itemSpacing = spacing;
    }

    /**
     * Runs the base detach handling first, then tells ExposeHelper the item view has left the
     * window. It is public so callers can release a holder outside the detach callback.
     */
    public void releaseHolder(SuperViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ExposeHelper.onViewDetached(holder.itemView);
    }

    /**
     * The caller's set is stored as is, so the ids removed on click also disappear from the
     * caller's set.
     */
    public void setSubscriptTaskIds(Set<String> subscriptTaskIds) {
        this.subscriptTaskIds = subscriptTaskIds;
    }
}
