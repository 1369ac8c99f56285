/*
 * Keeps a flat list of rows for a RecyclerView in which each month's bill rows follow one title
 * row that shows that month's expense and income totals. Pages of bills arrive through addBills,
 * which adds a title whenever a bill's calendar month differs from the last title's. removeItem
 * and removeBills take rows out, lower the month totals and drop titles left without bills. A
 * separate selection list is shared by the edit-mode tap handler, toggleSelectAll and the removal
 * helpers; it matches bills with BillDetailNavigator.isSameBill and reports its size to
 * OnSelectedChangeListener after changes.
 */
package com.vivo.wallet.bookkeep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.utils.AmountFormatter;
import com.vivo.wallet.bookkeep.utils.AmountUtils;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;
import com.vivo.wallet.bookkeep.utils.BillDetailNavigator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bill list grouped by month: a title row (type 0) opens every month, followed by its bill rows
 * (type 1). In edit mode every bill row shows a check box and taps toggle the selection.
 */
public class NewBillDetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates a month title for 0 and
     * a bill row for any other value.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_BILL = 1;

    /** One row: a month title or a bill. */
    public static class ListItem {
        public int type;
        public BillDetail bill;
        /** "2024年3月" for a title row. */
        public String month;
        /** A title row's month totals: the server's, less the bills removed from the list since. */
        double expenseTotal;
        double incomeTotal;

        /**
         * Only a title row built with a bill reads month totals, from the bill that opened the
         * month in addBills; AmountUtils.parseDouble turns the server's text amounts into doubles.
         * Bill rows leave both totals at 0.
         */
        ListItem(int type, BillDetail bill, String month) {
            this.type = type;
            this.bill = bill;
            this.month = month;
            if (type == TYPE_TITLE && bill != null) {
                expenseTotal = AmountUtils.parseDouble(bill.getMonthExpensesTotal());
                incomeTotal = AmountUtils.parseDouble(bill.getMonthIncomeTotal());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, BillDetail billDetail);
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(int selectedCount);
    }

    private final Context context;
    /**
     * Rows in display order; an index into this list is the adapter position.
     */
    private final List<ListItem> items = new ArrayList<>();
    /**
     * Selected bills in the order they were picked; membership is tested with
     * BillDetailNavigator.isSameBill rather than equals.
     */
    private final List<BillDetail> selected = new ArrayList<>();
    /**
     * When true, bill rows show a check box and taps change the selection instead of reaching
     * onItemClickListener.
     */
    private boolean editMode;
    private OnItemClickListener onItemClickListener;
    private OnSelectedChangeListener onSelectedChangeListener;

    public NewBillDetailsListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.onSelectedChangeListener = listener;
    }

    /**
     * Returns the live field rather than a copy, so changes made through it bypass the notify
     * calls.
     */
    public List<ListItem> getItems() {
        return items;
    }

    /**
     * Drops rows and selection and notifies only the RecyclerView.
     */
    public void clear() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Month label in the device's default time zone; Calendar.MONTH counts from 0, hence the +1,
     * so a March timestamp gives month 3.
     */
    private static String monthOf(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * Appends a page of bills. Request type 1 (first page) starts a new list; a title row is added
     * whenever the month changes from the previous bill row.
     */
    public void addBills(List<BillDetail> bills, int requestType) {
        // Request type 1 is a fresh first page, so old rows and selection go; other values append.
        if (requestType == 1) {
            items.clear();
            selected.clear();
        }
        // A null page still notifies, so a list just cleared by request type 1 is redrawn.
        if (bills == null) {
            notifyDataSetChanged();
            return;
        }
        // Looks back to the last title so an appended page that continues the same month adds no
        // second title, e.g. a page ending in March followed by one starting in March keeps one
        // March title.
        String lastMonth = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == TYPE_TITLE) {
                lastMonth = items.get(i).month;
                break;
            }
        }
        for (BillDetail bill : bills) {
            if (bill == null) {
                continue;
            }
            String month = monthOf(bill.getCreateTimestamp());
            // Compared only with the previous title, so a page going March, February, March gets
            // two March titles.
            if (!month.equals(lastMonth)) {
                items.add(new ListItem(TYPE_TITLE, bill, month));
                lastMonth = month;
            }
            items.add(new ListItem(TYPE_BILL, bill, month));
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode empties the selection; the listener hears the new count either way, 0
     * after leaving.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /** Selects every bill, or clears the selection when all are already selected. */
    public void toggleSelectAll() {
        List<BillDetail> all = new ArrayList<>();
        for (ListItem item : items) {
            if (item.type == TYPE_BILL) {
                all.add(item.bill);
            }
        }
        // Judged by count alone: with 3 bill rows and 3 selected a call clears them; with 2
        // selected all 3 become selected. An empty list never counts as all selected, so the
        // selection stays empty.
        boolean allSelected = !all.isEmpty() && selected.size() == all.size();
        selected.clear();
        if (!allSelected) {
            selected.addAll(all);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectedChanged(selected.size());
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Selected bills that the server knows (global uid set). */
    public List<BillDetail> getSelectedBills() {
        // Splits the selection by global uid, above 0 here and 0 or below in
        // getSelectedLocalBills, so every selected bill lands in exactly one of the two lists.
        List<BillDetail> result = new ArrayList<>();
        for (BillDetail bill : selected) {
            if (bill.getGlobalUid() > 0) {
                result.add(bill);
            }
        }
        return result;
    }

    /** Selected bills kept only on the device (no global uid). */
    public List<BillDetail> getSelectedLocalBills() {
        List<BillDetail> result = new ArrayList<>();
        for (BillDetail bill : selected) {
            if (bill.getGlobalUid() <= 0) {
                result.add(bill);
            }
        }
        return result;
    }

    public void removeSelection(BillDetail bill) {
        // Walks backwards so removing by index does not skip the entry that slides into place;
        // every entry matching the bill is dropped.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (BillDetailNavigator.isSameBill(selected.get(i), bill)) {
                selected.remove(i);
            }
        }
        notifySelection();
    }

    /** Removes the row and takes its amount off its month's totals; a month title left without bills goes too. */
    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        ListItem removed = items.remove(position);
        // Walks up from the row above the removed one to the nearest title, which heads the
        // removed bill's month.
        int monthTitle = position - 1;
        while (monthTitle >= 0 && items.get(monthTitle).type != TYPE_TITLE) {
            monthTitle--;
        }
        // Only a removed bill row changes totals; income lowers incomeTotal, any other bill type
        // lowers expenseTotal.
        if (monthTitle >= 0 && removed.type == TYPE_BILL) {
            // in decimal, so that 36.30 less 4.00 is 32.30 and a month's last expense leaves 0.00, not -0.00
            BigDecimal amount = BigDecimal.valueOf(AmountUtils.parseDouble(removed.bill.getCurrentData()));
            ListItem monthRow = items.get(monthTitle);
            if (removed.bill.getBillType() == BillDetail.BILL_TYPE_INCOME) {
                monthRow.incomeTotal = BigDecimal.valueOf(monthRow.incomeTotal).subtract(amount).doubleValue();
            } else {
                monthRow.expenseTotal = BigDecimal.valueOf(monthRow.expenseTotal).subtract(amount).doubleValue();
            }
        }
        // The title goes when it sits right above the removed row and the row now at position is
        // another title or the list has ended, i.e. the month has no bills left. E.g. rows [March
        // title, bill A, April title]: removing A at 1 leaves April at 1, so the March title at 0
        // is removed.
        int title = position - 1;
        if (title >= 0 && items.get(title).type == TYPE_TITLE
                && (position >= items.size() || items.get(position).type == TYPE_TITLE)) {
            items.remove(title);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int position, BillDetail bill) {
        if (position < 0 || position >= items.size() || bill == null) {
            return;
        }
        items.get(position).bill = bill;
        notifyItemChanged(position);
    }

    /** Removes every row of the given bills (and the emptied month titles). */
    public void removeBills(List<BillDetail> bills) {
        if (bills == null) {
            return;
        }
        // For each bill every matching row is removed, then the bill leaves the selection, which
        // reports the new count.
        for (BillDetail bill : bills) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ListItem item = items.get(i);
                if (item.type == TYPE_BILL && BillDetailNavigator.isSameBill(item.bill, bill)) {
                    removeItem(i);
                    // removeItem may also drop the month title above, so go on from the list's new end
                    i = Math.min(i, items.size());
                }
            }
            removeSelection(bill);
        }
        // One more full refresh after all removals; removeItem has already notified for each row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.bookkeep_bill_month_title, parent, false));
        }
        return new BillHolder(inflater.inflate(R.layout.bookkeep_bill_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (holder instanceof TitleHolder) {
            TitleHolder title = (TitleHolder) holder;
            // The title shows the running totals kept in its ListItem, formatted by
            // AmountFormatter.AMOUNT_FORMAT into bookkeep_month_total_format, expense first, then
            // income.
            title.monthText.setText(item.month);
            title.totalText.setText(context.getString(R.string.bookkeep_month_total_format,
                    AmountFormatter.AMOUNT_FORMAT.format(item.expenseTotal),
                    AmountFormatter.AMOUNT_FORMAT.format(item.incomeTotal)));
            return;
        }
        BillHolder row = (BillHolder) holder;
        final BillDetail bill = item.bill;
        row.nameText.setText(BillCategoryUtils.getCategoryName(bill.getEventName()));
        row.remarkText.setText(bill.getBillContent());
        // The remark line is hidden when the bill has no content, so the row keeps no empty line.
        row.remarkText.setVisibility(TextUtils.isEmpty(bill.getBillContent()) ? View.GONE : View.VISIBLE);
        row.timeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(new Date(bill.getCreateTimestamp())));
        // The formatted amount carries no sign of its own; sign, colour and icon come from the
        // bill type, so an expense row shows "-" before the amount in the expense colour.
        String amount = AmountFormatter.AMOUNT_FORMAT.format(AmountUtils.parseDouble(bill.getCurrentData()));
        boolean income = bill.getBillType() == BillDetail.BILL_TYPE_INCOME;
        row.amountText.setText(income ? "+" + amount : "-" + amount);
        row.amountText.setTextColor(ContextCompat.getColor(context,
                income ? R.color.bookkeep_income_text : R.color.bookkeep_expense_text));
        row.iconView.setImageResource(income ? R.drawable.bookkeep_category_income : R.drawable.bookkeep_category_expense);
        // Check box visibility and state are set on every bind because holders are recycled
        // between bills.
        row.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.checkBox.setChecked(isSelected(bill));
        // The click handler captures this bill, while the position is read at click time with
        // getAdapterPosition because earlier removals may have shifted the row.
        row.itemView.setOnClickListener(v -> {
            if (editMode) {
                // In edit mode only this row's check box is updated in place; toggle reports the
                // new count to the selection listener.
                toggle(bill);
                row.checkBox.setChecked(isSelected(bill));
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, row.getAdapterPosition(), bill);
            }
        });
    }

    /**
     * Linear scan with isSameBill, so each bind costs time in proportion to the selection size.
     */
    private boolean isSelected(BillDetail bill) {
        for (BillDetail b : selected) {
            if (BillDetailNavigator.isSameBill(b, bill)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes one bill; both paths report the new selected count.
     */
    private void toggle(BillDetail bill) {
        if (isSelected(bill)) {
            removeSelection(bill);
        } else {
            selected.add(bill);
            notifySelection();
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView monthText;
        final TextView totalText;

        TitleHolder(View view) {
            super(view);
            monthText = view.findViewById(R.id.bookkeep_month_text);
            totalText = view.findViewById(R.id.bookkeep_month_total);
        }
    }

    static class BillHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;
        final TextView remarkText;
        final TextView timeText;
        final TextView amountText;
        final CheckBox checkBox;

        BillHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.bookkeep_bill_icon);
            nameText = view.findViewById(R.id.bookkeep_bill_name);
            remarkText = view.findViewById(R.id.bookkeep_bill_remark);
            timeText = view.findViewById(R.id.bookkeep_bill_time);
            amountText = view.findViewById(R.id.bookkeep_bill_amount);
            checkBox = view.findViewById(R.id.bookkeep_bill_check);
        }
    }
}
