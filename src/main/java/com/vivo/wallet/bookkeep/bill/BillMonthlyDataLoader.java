package com.vivo.wallet.bookkeep.bill;

import com.vivo.wallet.bookkeep.bean.MonthStatColumn;
import com.vivo.wallet.bookkeep.query.BillQueryManager;
import com.vivo.wallet.bookkeep.utils.AmountUtils;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Month data of the report page. Every list runs newest month first: {@link #columns} as the
 * server gave them, {@link #amounts} their totals, {@link #dateLabels} ("2024年3月") for the header
 * and {@link #barLabels} ("2024-03") for the bar chart; {@link #dateRange} is {oldest, newest}.
 */
public class BillMonthlyDataLoader {
    private static final String TAG = "BillMonthlyDataLoader";
    private final MonthlyReportActivity activity;
    private final BillQueryManager queryManager;
    public List<MonthStatColumn> columns = new ArrayList<>();
    public List<Double> amounts = new ArrayList<>();
    public List<String> dateLabels = new ArrayList<>();
    public List<String> barLabels = new ArrayList<>();
    public String[] dateRange = new String[]{"", ""};

    public BillMonthlyDataLoader(MonthlyReportActivity activity) {
        this.activity = activity;
        this.queryManager = new BillQueryManager(activity);
    }

    /** Reloads the month totals and the current month's categories for the current tab. */
    public void load() {
        activity.reloadBills();
        Calendar now = Calendar.getInstance();
        queryManager.queryBills(TAG, String.valueOf(now.get(Calendar.YEAR)),
                String.valueOf(now.get(Calendar.MONTH) + 1), BillCategoryUtils.expenseMode ? 0 : 1);
    }

    private static int monthKey(MonthStatColumn column) {
        try {
            return Integer.parseInt(column.getYear()) * 100 + Integer.parseInt(column.getMonth());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes month totals: columnCount -1 replaces them, any other value adds older months (a
     * load-more). The bar chart is then redrawn; a fresh load also resets the header to the
     * newest month.
     */
    public void updateColumns(List<MonthStatColumn> newColumns, String range, int columnCount) {
        boolean loadMore = columnCount != -1;
        List<MonthStatColumn> merged = new ArrayList<>(loadMore ? columns : Collections.<MonthStatColumn>emptyList());
        if (newColumns != null) {
            for (MonthStatColumn column : newColumns) {
                boolean known = false;
                for (MonthStatColumn existing : merged) {
                    if (monthKey(existing) == monthKey(column)) {
                        known = true;
                        break;
                    }
                }
                if (!known && monthKey(column) > 0) {
                    merged.add(column);
                }
            }
        }
        Collections.sort(merged, (a, b) -> Integer.compare(monthKey(b), monthKey(a)));
        columns = merged;
        amounts = new ArrayList<>();
        dateLabels = new ArrayList<>();
        barLabels = new ArrayList<>();
        for (MonthStatColumn column : merged) {
            int key = monthKey(column);
            amounts.add(AmountUtils.parseDouble(column.getAmount()));
            dateLabels.add((key / 100) + "年" + (key % 100) + "月");
            barLabels.add(String.format(Locale.US, "%04d-%02d", key / 100, key % 100));
        }
        dateRange = merged.isEmpty() ? new String[]{"", ""}
                : new String[]{barLabels.get(barLabels.size() - 1), barLabels.get(0)};
        activity.updateBarChart(loadMore);
        if (!loadMore) {
            activity.updateSwitchView(-1);
        }
    }

    /**
     * Year and month ("2024", "3") of the bar at {@code index} (0 is the oldest bar). An index
     * outside the columns gives the newest month of the range, or the current month.
     */
    public static String[] parseYearMonth(List<MonthStatColumn> columns, int index, String[] dateRange) {
        if (columns != null && index >= 0 && index < columns.size()) {
            int key = monthKey(columns.get(columns.size() - 1 - index));
            if (key > 0) {
                return new String[]{String.valueOf(key / 100), String.valueOf(key % 100)};
            }
        }
        if (dateRange != null && dateRange.length > 1 && dateRange[1] != null && dateRange[1].contains("-")) {
            String[] parts = dateRange[1].split("-");
            return new String[]{parts[0], String.valueOf(Integer.parseInt(parts[1]))};
        }
        Calendar now = Calendar.getInstance();
        return new String[]{String.valueOf(now.get(Calendar.YEAR)), String.valueOf(now.get(Calendar.MONTH) + 1)};
    }
}
