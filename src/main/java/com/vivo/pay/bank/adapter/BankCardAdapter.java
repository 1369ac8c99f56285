/*
 * Fills a RecyclerView whose row 0 is the card model holding every NFC bank card. After it comes
 * either the cloud-card module rows or one banner row for the open card. setCardData rebuilds
 * everything from a model and picks the open card from selectIndex or from a pending target card
 * number, which may also trigger toasts. When the user pages to another card, the selection
 * callback installed in onCreateViewHolder drops every row after 0 and adds cloud modules or a
 * banner. updateSwipe, refreshCard and setMaintenance change row 0 in place. Each data item's view
 * type is a layout resource id, which onCreateViewHolder inflates directly.
 */
package com.vivo.pay.bank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.BankCardListener;
import com.vivo.pay.bank.event.CardOpenUpdate;
import com.vivo.pay.bank.event.CardSwipeUpdate;
import com.vivo.pay.bank.holder.BankCardBannerViewHolder;
import com.vivo.pay.bank.holder.BankViewHolder;
import com.vivo.pay.bank.holder.CloudBankViewHolder;
import com.vivo.pay.bank.model.BankCardModel;
import com.vivo.pay.bank.model.data.SpecialArea;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.wallet.base.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {

    /**
     * This listener is handed to holders only when they are created, so it must be set before the
     * list first lays out.
     */
    private BankCardListener bankListener;
    /**
     * Row 0 is the card model; any later rows are cloud modules or one SpecialArea banner.
     */
    private final List<BankCardData> cards = new ArrayList<>();
    /**
     * 存储云卡模块数据
     */
    private List<BankCloudCardModuleVos> cloudModules;
    /**
     * 维护信息
     */
    private MaintenanceMessage maintenance;
    /**
     * Passed to every cloud-card row in onCreateViewHolder.
     */
    private CloudBankViewHolder.OnCardActionListener cloudListener;

    /**
     * 上次选中卡片的dataType
     */
    private int lastDataType;
    /**
     * The page of the last selection; -1 until the first one after a load.
     */
    private int lastIndex = -1;
    /**
     * A one-shot request that setCardData consumes. "1" matches by account number and toasts, "3"
     * also matches by aid, and "4" checks the card limit.
     */
    private String actionType;
    private String targetCardNo;


    /**
     * Passed to every row in bind; when null, addBanner adds no banner row.
     */
    private List<BannerVos> banners;

    public BankCardAdapter(String actionType, String targetCardNo) {
        this.actionType = actionType;
        this.targetCardNo = targetCardNo;
    }

    public void setBanners(List<BannerVos> banners) {
        this.banners = banners;
    }

    @NonNull
    @Override
    public BankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        BankCardViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (layout == BankResources.LayoutRes.BANK_CARD) {
            BankViewHolder holder = new BankViewHolder(view);
            holder.setBankListener(bankListener);
            // This second call registers a card selection listener, a different listener type from
            // the one in the line above.
            holder.setBankListener(new BankViewHolder.OnCardSelectedListener() {
                @Override
                public void onCardSelected(int displayIndex, NfcBankCardInfo cardInfo) {
                    // Each rebind of the card row reports its open page again: that is no move.
                    if (displayIndex == lastIndex) {
                        return;
                    }
                    // Recorded before the rows are rebuilt, so a rebind triggered by the
                    // notifications below matches and returns early.
                    lastIndex = displayIndex;
                    // removeFrom returns -1 when only the card row exists, and then no removal is
                    // notified. Example: [model, banner] removes 1 row at position 1.
                    int size = removeFrom(1);
                    if (size != -1) {
                        notifyItemRangeRemoved(1, size);
                    }
                    // Only a move from a physical card (dataType 0) to a cloud card (dataType 1)
                    // shows the cloud modules. Every other move shows the banner for the selected
                    // card. lastDataType starts at 0 on each load.
                    if (lastDataType == 0 && cardInfo.dataType == 1) {
                        addCloudCards();
                    } else {
                        addBanner(displayIndex);
                    }
                    // getItemCount() - 1 is the number of rows just added after the card row; it
                    // is 0 when no banner or cloud modules were available.
                    notifyItemRangeInserted(1, getItemCount() - 1);
                    // Stored after the branch, so the next move is compared against the card now
                    // selected.
                    lastDataType = cardInfo.dataType;
                }
            });
            viewHolder = holder;
        } else if (layout == BankResources.LayoutRes.CLOUD_CARD) {
            CloudBankViewHolder holder = new CloudBankViewHolder(view);
            holder.setBankListener(bankListener);
            holder.setActionListener(cloudListener);
            viewHolder = holder;
        } else {
            BankCardBannerViewHolder holder = new BankCardBannerViewHolder(view);
            holder.setBankListener(bankListener);
            viewHolder = holder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BankCardViewHolder holder, int position) {
        holder.bind(cards.get(position), position, banners);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each data class reports its own layout id, which becomes the viewType given to
        // onCreateViewHolder.
        return cards.get(position).getItemViewType();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BankCardViewHolder holder) {
        onDetached(holder);
    }

    public void setCardData(BankCardModel model, int selectIndex) {
        // Replaces the modules from any earlier load; addCloudCards later reads them.
        cloudModules = model.cloudModules;
        cards.clear();
        // The next selection is taken as the first of this load.
        lastDataType = 0;
        lastIndex = -1;
        // Maintenance set before data arrived is carried into every new model.
        model.maintenance = this.maintenance;
        List<NfcBankCardInfo> cardList = model.getBankCardList();
        // With no cards even the card row is omitted, leaving an empty list.
        if (cardList == null || cardList.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        cards.add(model);
        int index = 0;
        int cardListSize = cardList.size();
        // A single cloud card opens on it, shows the cloud modules and returns early. The target
        // lookup and the toasts are skipped, and actionType and targetCardNo stay set for the next
        // load.
        if (cardListSize == 1) {
            NfcBankCardInfo cardInfo = cardList.get(0);
            if (cardInfo != null && cardInfo.dataType == 1) {
                model.setOpenIndex(0);
                addCloudCards();
                super.notifyDataSetChanged();
                return;
            }
        }
        // The third clause matches cardAcctNo for any action, so "3" accepts either the aid or the
        // account number. When nothing matches, index stays 0.
        if (!TextUtils.isEmpty(targetCardNo)) {
            boolean isBankCardAction = "1".equals(actionType);
            boolean isAidAction = "3".equals(actionType);
            for (int i = 0; i < cardListSize; i++) {
                NfcBankCardInfo cardInfo = cardList.get(i);
                if ((isBankCardAction && targetCardNo.equals(cardInfo.cardAcctNo)) ||
                        (isAidAction && targetCardNo.equals(cardInfo.aid)) ||
                        (targetCardNo.equals(cardInfo.cardAcctNo))) {
                    index = i;
                    break;
                }
            }
            // The toast is shown for action "1" even when no card matched.
            if (isBankCardAction) {
                ToastUtils.showToast(BankResources.StringRes.TOAST_CARD_SELECTED);
            }
        }
        if ("4".equals(actionType)) {
            // A missing or unparsable config value keeps the limit at 10. Example: config "5" with
            // 5 cards shows the limit toast.
            int MAX_CARDS = 10;
            try {
                MAX_CARDS = Integer.parseInt(ConfigStore.getInstance().getValue("vivoPayCardNum"));
            } catch (Exception ignore) {
            }
            if (cardListSize >= MAX_CARDS) {
                ToastUtils.showToast(BankResources.StringRes.TOAST_CARD_LIMIT);
            }
        }
        // Clearing these makes the target lookup and toasts happen only once; later calls such as
        // refreshCard skip them.
        actionType = null;
        targetCardNo = null;
        LogUtil.d("BankCardAdapter", selectIndex + "," + index);
        // An in-range selectIndex overrides the looked-up index for the open card. The banner row
        // is still built for index. Example: selectIndex -1 with the target at 2 opens card 2.
        model.setOpenIndex(selectIndex < 0 || selectIndex >= cardListSize ? index : selectIndex);
        addBanner(index);
        super.notifyDataSetChanged();
    }

    /**
     * 更新是否显示标记
     */
    public void updateSwipe(CardSwipeUpdate event) {
        if (cards.size() <= 0) {
            return;
        }
        BankCardData bankCardData = cards.get(0);
        if (bankCardData == null) {
            return;
        }
        List<NfcBankCardInfo> cardList = bankCardData.getBankCardList();
        if (cardList != null && cardList.size() > 0) {
            // With no matching account the open card stays as it is.
            int index = -1;
            int found = -1;
            for (NfcBankCardInfo info : cardList) {
                ++index;
                if (info != null && !TextUtils.isEmpty(info.cardAcctNo) &&
                        info.cardAcctNo.equals(event.cardAcctNo)) {
                    // Only the first card with the matching account is updated.
                    info.showSwipe = event.showSwipe;
                    found = index;
                    break;
                }
            }
            if (found >= 0) {
                bankCardData.setOpenIndex(found);
            }
            notifyItemChanged(0);
            notifyItemRangeChanged(0, 1);
        }
    }

    public void refreshCard(CardOpenUpdate change) {
        if (cards == null || change == null || cards.size() <= 0) {
            return;
        }
        BankCardData bankCardData = cards.get(0);
        if (bankCardData == null) {
            return;
        }
        List<NfcBankCardInfo> cardList = bankCardData.getBankCardList();
        if (cardList != null && cardList.size() > 0) {
            int index = -1;
            for (NfcBankCardInfo info : cardList) {
                ++index;
                if (info != null && !TextUtils.isEmpty(info.cardAcctNo) &&
                        info.cardAcctNo.equals(change.cardAcctNo)) {
                    // A fresh model carrying only the current card list is passed with the matched
                    // index. setCardData then reopens the list on that card.
                    BankCardModel model = new BankCardModel();
                    model.bankCardList = cardList;
                    setCardData(model, index);
                    // The open state is saved only when a card with that account exists.
                    BankCardDao.getInstance().saveOpenState(change.cardAcctNo, change.checked);
                    break;
                }
            }
        }
    }

    public void setMaintenance(MaintenanceMessage maintenance) {
        // Kept even with no rows, so setCardData can attach it to the next model.
        this.maintenance = maintenance;
        if (cards.size() <= 0) {
            return;
        }
        BankCardData bankCardData = cards.get(0);
        // The update applies only when row 0 is a BankCardModel; other first rows ignore it.
        if (bankCardData instanceof BankCardModel) {
            BankCardModel model = (BankCardModel) bankCardData;
            model.maintenance = maintenance;
            notifyItemChanged(0);
            notifyItemRangeChanged(0, 1);
        }
    }

    public void setBankListener(BankCardListener listener) {
        bankListener = listener;
    }

    public void setCloudListener(CloudBankViewHolder.OnCardActionListener listener) {
        cloudListener = listener;
    }

    /**
     * Returns the number of rows removed, or -1 when nothing follows index. Clearing the subList
     * removes those rows from cards.
     */
    private int removeFrom(int index) {
        int totalSize = cards.size();
        if (totalSize > index) {
            // Example: with 3 rows and index 1, rows 1 and 2 are removed and 2 is returned.
            List<BankCardData> sub = cards.subList(index, totalSize);
            sub.clear();
            return totalSize - index;
        } else {
            return -1;
        }
    }

    /**
     * Appends every cloud module after the existing rows; a null or empty module list adds
     * nothing.
     */
    private void addCloudCards() {
        LogUtil.i("BankCardAdapter", "CloudBank");
        if (cloudModules != null && cloudModules.size() > 0) {
            cards.addAll(cloudModules);
        }
    }

    /**
     * Adds no row when index is past the end of the card list, the card is null or banners is
     * null. Title and link are read from ConfigStore on each call.
     */
    private void addBanner(int index) {
        LogUtil.d("BankCardAdapter", "addBanner info ==" + index);
        if (cards.size() < 1) {
            return;
        }
        BankCardData bankCardData = cards.get(0);
        if (bankCardData == null) {
            return;
        }
        List<NfcBankCardInfo> cardList = bankCardData.getBankCardList();
        if (cardList != null && cardList.size() >= index + 1) {
            NfcBankCardInfo cardInfo = cardList.get(index);
            if (cardInfo == null) {
                return;
            }
            if (banners == null) {
                return;
            }
            SpecialArea specialArea = new SpecialArea();
            specialArea.cardId = cardInfo.virtualCardRefId;
            specialArea.banners = banners;
            specialArea.title = ConfigStore.getInstance().getValue("nfcBankSpecialAreaTitle");
            specialArea.link = ConfigStore.getInstance().getValue("nfcBankSpecialAreaLink");
            cards.add(specialArea);
        }
    }

    /**
     * Base class for all row holders. bind does nothing by default, so subclasses override it. The
     * helpers resolve resources through the row view's context.
     */
    public static abstract class BankCardViewHolder extends RecyclerView.ViewHolder {

        protected BankCardListener bankListener;

        public BankCardViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(BankCardData data, int position, List<BannerVos> banners) {
        }

        public void setBankListener(BankCardListener listener) {
            bankListener = listener;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public String getString(int id, Object... formatArgs) {
            return getContext().getString(id, formatArgs);
        }

        public int getDimensionOffset(int id) {
            return getContext().getResources().getDimensionPixelOffset(id);
        }

        public float getDimension(int id) {
            return getContext().getResources().getDimension(id);
        }
    }

    /**
     * Only the first BankViewHolder found among laid-out children gets row 0's data and the active
     * flag. A full refresh follows in every case.
     */
    public void setSwipeEnabled(RecyclerView recyclerView, boolean isActive) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BankViewHolder) {
                        BankViewHolder bank = (BankViewHolder) holder;
                        bank.updateOpenIndex(cards.get(0), isActive);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * onViewDetachedFromWindow routes here, so this passes detach straight to the base adapter.
     */
    public void onDetached(BankCardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
