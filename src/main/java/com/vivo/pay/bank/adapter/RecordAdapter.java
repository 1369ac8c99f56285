/*
 * Builds and shows a month-grouped transaction list for a RecyclerView. setItems and appendItems
 * turn a flat list of transaction details into one item list: a new header item goes in whenever
 * the "yyyy年MM月" month changes, its totals are copied from summaryMap, and a trailing footer item
 * marks either more pages or the end. getItemViewType reads each item's viewType, which also
 * serves as the layout resource to inflate. createHolder attaches click listeners that read view
 * tags written later during binding, so position and data reach ItemClickListener without holder
 * fields. getDateSummary and getHeaderSummary let callers look up the monthly totals for a pinned
 * header.
 */
package com.vivo.pay.bank.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bean.SumAmountToDate;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.util.AmountFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 交易明细列表Adapter
 */
public class RecordAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecordAdapter";
    private final ItemClickListener itemClickListener;
    /**
     * Flat display list of transactions, month header items and, when one was added, a footer as
     * the last entry; an index here is the adapter position.
     */
    private final List<VivoTransactionDetail> items = new ArrayList<>();
    /**
     * Passed to the footer on bind; only a TYPE_END footer reads it, to choose between the more
     * text and the end text.
     */
    private boolean hasMore = false;
    /**
     * The +08:00 part of the pattern is matched as literal text, not read as an offset, so a
     * timestamp with any other offset fails to parse; parsing and formatting both use the default
     * time zone, so the wall-clock time shown equals the one received.
     */
    private final SimpleDateFormat isoDateFormat; //后台返回格式，如：2025-12-24T05:58:13+08:00
    private final SimpleDateFormat dateTimeFormat; //界面显示的格式，如：2025-12-24 05:58:13
    private final SimpleDateFormat monthFormat; //界面显示月份格式，如： 2025年12月
    /**
     * Keyed by month string in monthFormat form, as produced by formatDate; read when headers are
     * built and by getDateSummary, and null until setSummaryMap is called.
     */
    private LinkedHashMap<String, SumAmountToDate> summaryMap; //月度的总交易金额

    public RecordAdapter(ItemClickListener listener) {
        itemClickListener = listener;
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.CHINA);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every holder createHolder returns, since the header and footer
        // holders both extend TransactionViewHolder.
        bindViewHolder((TransactionViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder
     */
    public TransactionViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed straight in as the layout resource id, so every view type value must
        // be an inflatable layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == BankResources.LayoutRes.TYPE_TRANSACTION) {
            //交易明细卡片，点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //思路：使用tag存储展示文字和位置，点击时获取
                    //防抖处理
                    if (ClickDebouncer.isDebounced(v)) return;

                    Object keyObj = v.getTag(BankResources.IdRes.ITEM_KEY);
                    if (!(keyObj instanceof Integer)) return;
                    int key = (int) keyObj;

                    // The TIME_TEXT id is reused as a tag key that holds the bound
                    // VivoTransactionDetail, not the time string.
                    Object detailObj = v.getTag(BankResources.IdRes.TIME_TEXT);

                    if (detailObj instanceof VivoTransactionDetail && itemClickListener != null) {
                        itemClickListener.onItemClick(key, (VivoTransactionDetail) detailObj);
                    }
                }
            });
            return new TransactionViewHolder(view);
        } else if (viewType == BankResources.LayoutRes.TYPE_DATE_HEADER) {
            //日期头部，内嵌月度交易总金额，点击事件
            SummaryViewHolder holder = new SummaryViewHolder(view);
            // The listener sits on dateText only, so clicks elsewhere in the header row do
            // nothing; its tags are written by SummaryViewHolder.bindDetail.
            holder.dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防抖处理
                    if (ClickDebouncer.isDebounced(v)) return;

                    Object keyObj = v.getTag(BankResources.IdRes.ITEM_KEY);
                    if (!(keyObj instanceof Integer)) return;
                    int key = (int) keyObj;

                    Object detailObj = v.getTag(BankResources.IdRes.DATE_TEXT);

                    if (detailObj instanceof String && itemClickListener != null) {
                        itemClickListener.onDateClick(key, (String) detailObj);
                    }
                }

            });
            return holder;
        } else {
            //页脚
            LogUtil.d("TAG", "no_more:" + viewType);
            // Every other view type, TYPE_END and TYPE_LOAD_MORE included, gets a footer holder.
            return new FooterViewHolder(view);
        }
    }

    public void bindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        // Headers are bound through bindDetail and end footers through updateFooter; a
        // TYPE_LOAD_MORE footer matches no branch and keeps whatever its inflated layout shows.
        int type = getItemViewType(position);
        if (type == BankResources.LayoutRes.TYPE_TRANSACTION) {
            holder.bind(items.get(position), position, isoDateFormat, dateTimeFormat);
        } else if (type == BankResources.LayoutRes.TYPE_DATE_HEADER) {
            holder.bindDetail(position, items.get(position));
        } else if (type == BankResources.LayoutRes.TYPE_END) {
            holder.updateFooter(hasMore);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemCount() == 0) {
            return super.getItemViewType(position);
        }

        VivoTransactionDetail item = items.get(position);
        if (item == null) {
            return super.getItemViewType(position);
        }

        // A viewType of -1 marks a plain transaction; headers and footers carry the type set on
        // them in setItems, appendItems or setHasMore.
        if (item.viewType == -1) {
            return BankResources.LayoutRes.TYPE_TRANSACTION;
        } else {
            return item.viewType;
        }
    }

    /**
     * True for position 0 and below, or where a transaction (viewType -1) is directly followed by
     * a month header, e.g. [header, tx, tx, header] gives true at 3. When both items are non-null
     * it also writes position - 1 into lastPosition of the item at position, so calling it changes
     * the list's items.
     */
    public boolean isSectionStart(int position) {
        if (position <= 0) {
            return true;
        }
        VivoTransactionDetail current = items.get(position - 1);
        VivoTransactionDetail last = items.get(position);
        if (current == null || last == null) {
            return false;
        }
        last.lastPosition = position - 1;

        return current.viewType == -1 && last.viewType == BankResources.LayoutRes.TYPE_DATE_HEADER;
    }

    /**
     * 按月获取数据的总交易额
     */
    public SumAmountToDate getDateSummary(int position) {
        // Null comes back only for an out-of-range position or a null item; otherwise a month key
        // is always found, and a month missing from summaryMap yields a new SumAmountToDate
        // holding only that date, which is not put into the map.
        if (position < 0 || position >= items.size()) {
            return null;
        }

        VivoTransactionDetail item = items.get(position);
        if (item == null) {
            return null;
        }

        // Works for header items too, because their date is already a month label that formatDate
        // returns unchanged.
        String date = formatDate(item);
        SumAmountToDate summary = null;
        if (summaryMap != null && summaryMap.containsKey(date)) {
            summary = summaryMap.get(date);
        }
        if (summary != null) {
            return summary;
        }

        // 创建新的SumAmountToDate对象
        summary = new SumAmountToDate();
        summary.setDate(date);
        return summary;
    }

    /**
     * 获取顶部悬浮日期栏的总交易额
     */
    public SumAmountToDate getHeaderSummary(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        // 向上查找最近的 DATE_HEADER
        int headerPosition = position;
        // Walks back from position inclusive, so a header position finds itself; if no header lies
        // above, headerPosition stays at position and that item's own month is used.
        for (int i = position; i >= 0; i--) {
            if (getItemViewType(i) == BankResources.LayoutRes.TYPE_DATE_HEADER) {
                headerPosition = i;
                break;
            }
        }
        return getDateSummary(headerPosition);
    }

    /**
     * 从 VivoTransactionDetail 获取日期字符串（格式：yyyy年MM月）
     */
    private String formatDate(VivoTransactionDetail item) {
        String dateStr = item.getTransDate();
        // A string already containing 年 is a month label set on a header or footer, returned as is
        // so comparisons stay like with like; empty or null is also returned as is.
        if (TextUtils.isEmpty(dateStr) || dateStr.contains("年")) {
            return dateStr;
        }

        try {
            // e.g. 2025-12-24T05:58:13+08:00 becomes 2025年12月; a string that fails to parse falls
            // through and is returned unchanged, so it becomes its own group key.
            Date date = isoDateFormat.parse(dateStr);
            if (date != null) {
                return monthFormat.format(date);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getDate: " + e.getMessage());
        }
        return dateStr;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged; list must be non-null. Header totals
     * are copied from summaryMap here, so setSummaryMap has to run first for headers to show
     * totals.
     */
    public void setItems(List<VivoTransactionDetail> list, boolean hasMore) {
        this.hasMore = hasMore;
        items.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VivoTransactionDetail vivoTransactionDetail = list.get(i);

            // 获取日期字符串
            String currentDate = formatDate(vivoTransactionDetail);

            // 如果当前日期与最后一条的日期不同，创建并添加分组headerItem
            String lastDate = currentDate;
            if (items.size() > 0) {
                // The last entry may be a transaction or the header just added; both yield a month
                // string, so the comparison works either way.
                lastDate = formatDate(items.get(items.size() - 1));
            }
            // 检查是否需要添加新分组的headerItem
            // 条件：1.第一个item：添加 2.其他item：日期与上一个不同时添加
            if (i == 0 || !TextUtils.equals(currentDate, lastDate)) {
                VivoTransactionDetail headerItem = new VivoTransactionDetail();
                headerItem.viewType = BankResources.LayoutRes.TYPE_DATE_HEADER;
                headerItem.setTransDate(currentDate);
                // 填充该分组的汇总数据
                fillSummary(headerItem, currentDate);
                items.add(headerItem);
            }
            items.add(vivoTransactionDetail);
        }

        VivoTransactionDetail footerItem = new VivoTransactionDetail();
        // The footer depends only on the page size, not on hasMore: 9 to 19 items add an end
        // footer labeled with the last item's month, 20 or more add a load-more footer, and 8 or
        // fewer add none; an empty list leaves items empty.
        if(size < 20 && size > 8){
            footerItem.viewType = BankResources.LayoutRes.TYPE_END;
            footerItem.setTransDate(formatDate(items.get(items.size() - 1)));
            items.add(footerItem);
        }else if(size >= 20){
            footerItem.viewType = BankResources.LayoutRes.TYPE_LOAD_MORE;
            items.add(footerItem);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<VivoTransactionDetail> list, boolean hasMore) {
        this.hasMore = hasMore;

        // Expects a non-empty list whose last entry is the footer; that same footer object is
        // re-added after the new rows at the end.
        int oriSize = items.size() -1;
        VivoTransactionDetail hasMoreItem = items.get(oriSize);
        if(hasMoreItem.viewType == BankResources.LayoutRes.TYPE_LOAD_MORE){
            // Only a load-more footer is removed; the removal notice below is sent in either case.
            items.remove(oriSize);
        }
        notifyItemRemoved(oriSize);

        int newSize = list.size();
        for (int i = 0; i < newSize; i++) {
            VivoTransactionDetail vivoTransactionDetail = list.get(i);

            // 获取日期字符串
            String currentDate = formatDate(vivoTransactionDetail);

            // 如果当前日期与最后一条的日期不同，创建并添加分组headerItem
            String lastDate = currentDate;
            // Once the footer is gone, the last entry is the previous page's last row, so a page
            // that continues the same month adds no new header.
            if (items.size() > 0) {
                lastDate = formatDate(items.get(items.size() - 1));
            }
            // 检查是否需要添加新分组的headerItem：日期与上一个不同时添加
            if (!TextUtils.equals(currentDate, lastDate)) {
                VivoTransactionDetail headerItem = new VivoTransactionDetail();
                headerItem.viewType = BankResources.LayoutRes.TYPE_DATE_HEADER;
                headerItem.setTransDate(currentDate);
                // 填充该分组的汇总数据
                fillSummary(headerItem, currentDate);
                items.add(headerItem);
            }
            items.add(vivoTransactionDetail);
        }
        // e.g. a page of 20 keeps a load-more footer, while a page of 12 turns it into an end
        // footer labeled with the last row's month.
        if(newSize < 20){
            hasMoreItem.viewType = BankResources.LayoutRes.TYPE_END;
            hasMoreItem.setTransDate(formatDate(items.get(items.size() - 1)));
        }else{
            hasMoreItem.viewType = BankResources.LayoutRes.TYPE_LOAD_MORE;
        }
        items.add(hasMoreItem);

        // Notifies from the old footer index to the new end, covering the new rows and the
        // re-added footer.
        notifyItemRangeInserted(oriSize, items.size() - oriSize);
        notifyItemRangeChanged(oriSize, items.size() - oriSize);
    }

    /**
     * Needs at least two items. Only a trailing load-more footer is turned into an end footer
     * labeled with the month of the row above; any other last item is left as it is but still gets
     * a change notice, so it rebinds with the new hasMore.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;

        int oriSize = items.size() -1;
        VivoTransactionDetail hasMoreItem = items.get(oriSize);

        if(hasMoreItem.viewType == BankResources.LayoutRes.TYPE_LOAD_MORE){
            hasMoreItem.viewType = BankResources.LayoutRes.TYPE_END;
            hasMoreItem.setTransDate(formatDate(items.get(oriSize-1)));
        }
        notifyItemChanged(oriSize);
    }

    public boolean isLoadMoreItem(int pos) {
        // Positions at or past the end return false rather than throwing.
        if (pos >= items.size()) {
            return false;
        }

        VivoTransactionDetail vivoTransactionDetail = items.get(pos);

        if (vivoTransactionDetail != null && vivoTransactionDetail.viewType == BankResources.LayoutRes.TYPE_LOAD_MORE) {
            return true;
        }
        return false;
    }

    /**
     * 设置汇总数据Map
     */
    public void setSummaryMap(LinkedHashMap<String, SumAmountToDate> summaryMap) {
        // The map reference is stored as given; headers already built keep their copied totals,
        // while getDateSummary reads the new map at once.
        this.summaryMap = summaryMap;
    }

    /**
     * 填充headerItem的汇总数据
     */
    private void fillSummary(VivoTransactionDetail headerItem, String date) {
        // Copies the month's total amount and discount onto the header item; for a month not in
        // the map both stay unset, and SummaryViewHolder then shows a formatted zero if they are
        // empty.
        if (summaryMap != null && summaryMap.containsKey(date)) {
            SumAmountToDate summary = summaryMap.get(date);
            if (summary != null) {
                headerItem.setAmount(summary.getTotalAmount());
                headerItem.setDiscountAmt(summary.getTotalCDiscountAmt());
            }
        }
    }

    /**
     * 点击事件回调
     */
    public interface ItemClickListener {
        /**
         * position is the adapter position stored in the row's tag at bind time.
         */
        void onItemClick(int position, VivoTransactionDetail detail);

        /**
         * date is the header's month label, e.g. 2025年12月.
         */
        void onDateClick(int position, String date);
    }

    /**
     * 基础ViewHolder
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView merchantName;
        private final TextView timeText;
        private final TextView amountText; //交易金额
        private final TextView discountText; //优惠，或显示折扣，或显示“无折扣”

        public TransactionViewHolder(@NonNull View view) {
            super(view);
            // The merchant name view is found by the ITEM_KEY id, the same constant bind uses as a
            // tag key.
            this.merchantName = view.findViewById(BankResources.IdRes.ITEM_KEY);
            timeText = view.findViewById(BankResources.IdRes.TIME_TEXT);
            amountText = view.findViewById(BankResources.IdRes.AMOUNT_TEXT);
            discountText = view.findViewById(BankResources.IdRes.DISCOUNT_TEXT);
        }

        protected void bind(
                VivoTransactionDetail detail,
                int position,
                SimpleDateFormat isoDateFormat,
                SimpleDateFormat dateTimeFormat
        ) {
            //通过tag保存显示的文字以及对应的position
            itemView.setTag(BankResources.IdRes.ITEM_KEY, position);
            // The click listener from createHolder reads both tags; writing them on every bind
            // keeps a recycled view pointing at its current row.
            itemView.setTag(BankResources.IdRes.TIME_TEXT, detail);

            String dateStr = detail.getTransDate();
            if (!TextUtils.isEmpty(dateStr)) {
                timeText.setVisibility(View.VISIBLE);
                // A parse failure shows the raw string instead of hiding the time.
                try {
                    Date date = isoDateFormat.parse(dateStr);
                    timeText.setText(dateTimeFormat.format(date));
                } catch (ParseException e) {
                    LogUtil.i(TAG, "rec onBind: " + e.getMessage());
                    timeText.setText(dateStr);
                }
            } else {
                // INVISIBLE rather than GONE keeps the space the time text takes.
                timeText.setVisibility(View.INVISIBLE);
            }

            merchantName.setText(detail.getMerchantName());

            //按交易类型分支处理
            String transType = detail.getTransType();
            String transAmount = AmountFormatter.formatAmount(detail.getAmount());
            String discount = detail.getDiscountAmt();

            bindAmount(transType, transAmount, discount);
        }

        /**
         * The amount text is the same in every branch; only the discount text and its color
         * differ: an empty type shows the empty-discount text, types 04 and 0290000903 show the
         * no-discount text, and other types show the formatted discount, falling back to the
         * empty-discount text if formatting gives an empty string or throws.
         */
        private void bindAmount(String transType, String amount, String discount) {
            if (TextUtils.isEmpty(transType)) {
                amountText.setText(getText(BankResources.StringRes.AMOUNT_FORMAT, amount));
                discountText.setTextColor(getColor(BankResources.ColorRes.COLOR_PLACEHOLDER));
                discountText.setText(BankResources.StringRes.EMPTY_DISCOUNT);
            } else {
                //无折扣类型处理，其它类型正常展示折扣金额
                switch (transType) {
                    case "04":
                    case "0290000903":
                        amountText.setText(getText(BankResources.StringRes.AMOUNT_FORMAT, amount));
                        discountText.setTextColor(getColor(BankResources.ColorRes.COLOR_PLACEHOLDER));

                        //无折扣类型
                        discountText.setText(BankResources.StringRes.NO_DISCOUNT);
                        break;
                    default:
                        amountText.setText(getText(BankResources.StringRes.AMOUNT_FORMAT, amount));

                        String count = "";
                        try {
                            count = AmountFormatter.formatAmount(discount);
                        } catch (Exception e) {
                            LogUtil.i(TAG, "count: " + e.getMessage());
                        }
                        if (TextUtils.isEmpty(count)) {
                            discountText.setTextColor(getColor(BankResources.ColorRes.COLOR_PLACEHOLDER));
                            //折扣为空
                            discountText.setText(BankResources.StringRes.EMPTY_DISCOUNT);
                        } else {
                            discountText.setTextColor(getColor(BankResources.ColorRes.COLOR_AMOUNT));
                            discountText.setText(
                                    getText(BankResources.StringRes.DISCOUNT_COUNT_FORMAT, count));
                        }
                        break;
                }
            }
        }

        protected String getText(int resId, Object... args) {
            // Fills the string resource's placeholders with args, e.g. the formatted amount in
            // AMOUNT_FORMAT.
            return itemView.getResources().getString(resId, args);
        }

        protected int getColor(int colorId) {
            return ContextCompat.getColor(itemView.getContext(), colorId);
        }

        /**
         * No-op here; SummaryViewHolder overrides it to fill the header row.
         */
        protected void bindDetail(int position, VivoTransactionDetail detail) {
            //do nothing
        }

        /**
         * No-op here; FooterViewHolder overrides it to set the footer text.
         */
        protected void updateFooter(boolean hasMore) {
            //do nothing
        }
    }

    /**
     * summary ViewHolder
     */
    static class SummaryViewHolder extends TransactionViewHolder {
        private final TextView dateText;
        private final TextView totalText;
        private final TextView discountTotalText;

        private SummaryViewHolder(@NonNull View view) {
            super(view);
            dateText = view.findViewById(BankResources.IdRes.DATE_TEXT);
            totalText = view.findViewById(BankResources.IdRes.TOTAL_TEXT);
            discountTotalText = view.findViewById(BankResources.IdRes.DISCOUNT_TOTAL_TEXT);
        }

        @Override
        protected void bindDetail(int position, VivoTransactionDetail detail) {
            // Position and month are stored as tags on dateText for the header click listener in
            // createHolder.
            dateText.setTag(BankResources.IdRes.ITEM_KEY, position);

            String date = detail.getTransDate();
            dateText.setTag(BankResources.IdRes.DATE_TEXT, date);

            dateText.setText(date);
            String amount = detail.getAmount();
            // An empty total shows AmountFormatter.format of 0 rather than blank text, as happens
            // for a month absent from summaryMap.
            totalText.setText(getText(BankResources.StringRes.TOTAL_FORMAT,
                    TextUtils.isEmpty(amount) ? AmountFormatter.format("0")
                            : AmountFormatter.formatAmount(amount)));

            String discount = detail.getDiscountAmt();
            discountTotalText.setText(getText(BankResources.StringRes.DISCOUNT_TOTAL_FORMAT,
                    TextUtils.isEmpty(discount) ? AmountFormatter.format("0")
                            : AmountFormatter.formatAmount(discount)));
        }
    }

    /**
     * Footer ViewHolder
     */
    static class FooterViewHolder extends TransactionViewHolder {
        private final TextView footerText;

        public FooterViewHolder(@NonNull View view) {
            super(view);
            this.footerText = view.findViewById(BankResources.IdRes.FOOTER_TEXT);
        }

        @Override
        protected void updateFooter(boolean hasMore) {
            // findViewById returns null when the footer layout has no view with this id, so the
            // text is set only when the view exists.
            if (footerText != null) {
                footerText.setText(
                        hasMore ? BankResources.StringRes.FOOTER_MORE : BankResources.StringRes.FOOTER_END);
            }
        }
    }
}
