/*
 * Feeds the home information list by mapping each item to a view-type code, creating holders for
 * that code through BaseHomeInformationViewHolder.create2, and binding items through the base
 * holder's bind. Feed-ad holders also receive a dislike callback, which reports the ad response
 * and removes the row. setItems replaces the item list wholesale and removeItem shrinks it.
 * Detached holders are unregistered from exposure tracking.
 */
package com.vivo.wallet.adapter.information;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.ads.group.feed.report.VivoFeedReport;
import com.vivo.expose.ExposeHelper;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页信息adapter
 */
public class HomeInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * setItems stores the caller's list itself rather than a copy, and removeItem removes entries
     * from that same list.
     */
    private List<HomeInfoItemBean> items;

    public HomeInfoListAdapter(Context context) {
        this.items = new ArrayList<>();
        // Falls back to BaseLib's context when the caller passes null.
        this.context = context != null ? context : BaseLib.getContext();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries get -1, the same code returned for unknown show
        // types.
        if (items == null || position < 0 || position >= items.size() || items.get(position) == null) {
            LogUtils.w("HomeInfoListAdapter", "getItemViewType data list is null, pos is " + position);
            return -1;
        }
        HomeInfoItemBean item = items.get(position);
        final int informationType = item.getInformationType();
        int showType = item.getShowType();
        // Order matters: type 8 wins even over feed ads, and feed ads are checked before -11 and
        // before show types. Example: an item with informationType 8 and showType 1 gets view type
        // 3, not 2.
        if (8 == informationType) {
            return 3;
        } else if (item.isFeedAds()) {
            return getFeedAdsType(item);
        } else if (-11 == informationType) {
            return -11;
        } else if (showType == 1) {
            return 2;
        } else if (showType == 0
            || showType == 2 || showType == 3) {
            return 1;
        } else {
            try {
                LogUtils.e("HomeInfoListAdapter", "getItemViewType wrong show type " + showType);
                return -1;
            } catch (Exception e) {
                DataCacheUtils.clearCache("home_information_data_cache_key", "", false);
                return -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public BaseHomeInformationViewHolder createHolder(ViewGroup parent, int viewType) {
        // The code from getItemViewType, including -1, is passed unchanged to create2 together
        // with the adapter's context.
        return BaseHomeInformationViewHolder.create2(context, viewType, parent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty list or a null entry leaves the holder unbound and only logs.
        if (items == null || items.isEmpty()) {
            LogUtils.w("HomeInfoListAdapter", "onBindViewHolder data list is null, pos is " + position);
            return;
        }
        HomeInfoItemBean itemBean = items.get(position);
        if (itemBean == null) {
            LogUtils.e("HomeInfoListAdapter", "onBindViewHolder item bean is null, pos is " + position);
            return;
        }
        // Holders of any other class are logged and not bound.
        if (holder instanceof BaseHomeInformationViewHolder) {
            BaseHomeInformationViewHolder viewHolder = (BaseHomeInformationViewHolder) holder;
            viewHolder.bind(position, itemBean);
            if (viewHolder instanceof HomeInfoFeedAdsViewHolder) {
                ((HomeInfoFeedAdsViewHolder) viewHolder).setDislikeListener(new HomeInfoFeedAdsViewHolder.DislikeListener() {
                    @Override
                    public void onDislike(int pos) {
                        if (items != null && pos >= 0 && items.size() > pos && items.get(pos) != null) {
                            HomeInfoItemBean item = items.get(pos);
                            IFeedAdResponse feedAdResponse = item.getFeedAdResponse();
                            // An item that carries an ad response has it reported as a one-element
                            // list before the row is removed.
                            if (feedAdResponse != null) {
                                List<IFeedAdResponse> list = Collections.singletonList(feedAdResponse);
                                VivoFeedReport.getInstance().reportNoSlide(list);
                            }
                            removeItem(pos);
                        }
                    }
                });
            }
        } else {
            LogUtils.e("HomeInfoListAdapter", "holder is not BaseHomeInformationViewHolder, pos is " + position);
        }
    }

    /**
     * Material mode 1 gives view type 11; any other mode, or no response at all, gives 10.
     */
    private int getFeedAdsType(HomeInfoItemBean bean) {
        IFeedAdResponse feedAdResponse = bean.getFeedAdResponse();
        if (feedAdResponse != null && 1 == feedAdResponse.getMaterialMode()) {
            return 11;
        } else {
            return 10;
        }
    }

    public void setItems(List<HomeInfoItemBean> itemBeans) {
        // A null list is ignored and the current items are kept.
        if (itemBeans == null) {
            return;
        }
        this.items = itemBeans;
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // Out-of-range positions are ignored. Both notifications are sent, so the whole list is
        // rebound after the removal.
        if (items != null && pos >= 0 && items.size() > pos) {
            items.remove(pos);
            notifyItemRemoved(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only holders from the BaseHomeInformationViewHolder family are passed to the exposure
        // helper on detach.
        if (holder instanceof BaseHomeInformationViewHolder) {
            ExposeHelper.onViewDetached(holder.itemView);
        }
    }
}
