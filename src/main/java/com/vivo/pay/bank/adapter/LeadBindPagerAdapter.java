/*
 * Feeds a looping banner pager. With two or more items it reports two extra padding pages, and
 * every bind converts the pager position to a data index with toRealPosition before handing it to
 * the base class's bindItem. toLoopPosition maps each padding page to the data page that shows the
 * same item. The holder's bindData sizes the image either to fixed dimensions or to a design size
 * scaled by screen width, then loads the matching URL with Glide.
 */
package com.vivo.pay.bank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.data.BannerItem;
import com.vivo.pay.base.common.base.BasicAdapter;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.wallet.base.toast.ToastHelper;

import java.util.List;

public class LeadBindPagerAdapter extends BasicAdapter<BannerItem> {

    /**
     * Handed to every holder. When true, and the device is neither a pad nor one where
     * ToastHelper.isSupported returns true, pages use the fixed dimensions and fixedImageUrl
     * instead of the scaled ones.
     */
    private final boolean fixedSize;

    public LeadBindPagerAdapter(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    /**
     * The whole set is refreshed rather than a range because going from one item to two also adds
     * both padding pages, which shifts every pager position.
     */
    public void addItems(List<BannerItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    // With more than one item, an extra page is added at each end so the pager can loop.
    @Override
    public int getItemCount() {
        // Example: 3 items give 5 pages, with data on pages 1 to 3. One item gives 1 page and an
        // empty list gives 0, with no padding.
        return items.size() > 1 ? items.size() + 2 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLeadViewHolder(parent, viewType);
    }

    public LeadBindViewHolder createLeadViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(BankResources.LayoutRes.lead_bind_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new LeadBindViewHolder(view, fixedSize);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both binding entry points go through bindPageItem, so the base class receives a data
        // index and not a pager position.
        bindPageItem((LeadBindViewHolder) holder, position);
    }

    @Override
    public void bindItem(BasicViewHolder holder, int position) {
        bindPageItem((LeadBindViewHolder) holder, position);
    }

    public void bindPageItem(LeadBindViewHolder holder, int position) {
        super.bindItem(holder, toRealPosition(position));
    }

    // Maps a pager position (including the two padding pages) to a data index.
    public int toRealPosition(int position) {
        // With 3 items (5 pages), page 0 maps to index 5 - 3 = 2, page 4 maps to index 0, and
        // pages 1 to 3 map to indexes 0 to 2. With 1 item the count is 1, so 1 - 3 = -2 is clamped
        // to 0, and the clamp also covers an empty list.
        if (position == 0) {
            int realPosition = this.getItemCount() - 3;
            return realPosition >= 0 ? realPosition : 0;
        }

        if (position == this.getItemCount() - 1) {
            return 0;
        }

        return position - 1;
    }

    public int toLoopPosition(int position) {
        // With 5 pages, padding page 0 returns 3 and padding page 4 returns 1, the data pages that
        // show the same items (index 2 and index 0). Every other position is shifted down by one.
        if (position == 0) {
            return this.getItemCount() - 2;
        }

        if (position == this.getItemCount() - 1) {
            return 1;
        }

        return position - 1;
    }

    public BannerItem getItem(int position) {
        // Takes a data index, not a pager position. An out-of-range index gives null instead of
        // throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    public static final class LeadBindViewHolder extends BasicViewHolder<BannerItem> {

        private final ImageView imageView;

        private final boolean fixedSize;

        public LeadBindViewHolder(View itemView, boolean fixedSize) {
            super(itemView);

            this.fixedSize = fixedSize;

            imageView = itemView.findViewById(BankResources.IdRes.lead_image);
        }

        @Override
        public void bindData(BannerItem source, int pos, int count) {
            super.bindData(source, pos, count);

            Context context = itemView.getContext();

            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            float layoutWidth;
            float layoutHeight;

            // The fixed layout applies only when all three conditions hold, and it returns early
            // so the scaling below is skipped. An empty fixed URL loads nothing and leaves the
            // image view as it was.
            if (fixedSize && !DeviceUtils.isPad(context) && !ToastHelper.isSupported(context)) {
                viewParams.width = getDimen(BankResources.DimenRes.lead_fixed_width);
                viewParams.height = getDimen(BankResources.DimenRes.lead_fixed_height);
                imageView.setLayoutParams(viewParams);

                if (!TextUtils.isEmpty(source.fixedImageUrl)) {
                    Glide.with(imageView).load(source.fixedImageUrl).into(imageView);
                }

                return;
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            layoutWidth = getDimen(BankResources.DimenRes.lead_image_width);
            layoutHeight = getDimen(BankResources.DimenRes.lead_image_height);

            float designWidth = getDimen(BankResources.DimenRes.lead_design_width);

            // Scale the image down on screens narrower than the design width.
            float ratio = metrics.widthPixels < designWidth ? (metrics.widthPixels * 1.0f / designWidth) : 1.0f;

            // Example: a design width of 1080 px on a 720 px screen gives a ratio of about 0.667,
            // so a 900 px width becomes 600. Screens at least as wide keep a ratio of 1, so the
            // image is never enlarged.
            viewParams.width = (int) (layoutWidth * ratio);
            viewParams.height = (int) (layoutHeight * ratio);

            if (!TextUtils.isEmpty(source.scaledImageUrl)) {
                Glide.with(imageView).load(source.scaledImageUrl).into(imageView);
            }
        }
    }
}
