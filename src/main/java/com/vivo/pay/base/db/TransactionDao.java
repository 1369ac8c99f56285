/*
 * Stores bank card transaction records under a key and answers queries over them. The key is the
 * transaction id, or, when that is empty, token id, date and order number joined by "|". Every
 * query goes through select, which scans all stored records, keeps those with either token id and
 * a date in range, and sorts them newest first. queryTransactions cuts that list into pages, and
 * querySumAmounts folds it into totals per month. The public methods that touch the store are
 * synchronized on the single instance, except deleteAll.
 */
package com.vivo.pay.base.db;

import android.text.TextUtils;

import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bean.SumAmountToDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Transaction records of the bank cards, by transaction id. A record belongs to a card by its token
 * id (the card's QR token id or virtual card reference). Dates are compared by their digits, so
 * "2025-12" selects every record of December 2025 whatever the record's date format.
 */
public class TransactionDao {
    private static final TransactionDao INSTANCE = new TransactionDao();
    private final RecordStore store = new RecordStore("bank_transaction");

    private TransactionDao() {
    }

    public static TransactionDao getInstance() {
        return INSTANCE;
    }

    public synchronized void insert(List<VivoTransactionDetail> list) {
        if (list == null) {
            return;
        }
        for (VivoTransactionDetail d : list) {
            if (d != null) {
                // The key is built the same way again in updateStatus, so an updated record is
                // written back to the key it was first stored under.
                String id = !TextUtils.isEmpty(d.getTransId()) ? d.getTransId()
                        : d.getTokenId() + "|" + d.getTransDate() + "|" + d.orderNo;
                store.put(id, d);
            }
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static boolean inRange(String date, String start, String end) {
        String d = digits(date);
        String s = digits(start);
        String e = digits(end);
        // Only the leading digits are compared, as many as the bound has. Start "2025-12" gives
        // "202512", so "2025-11-30" ("20251130") is dropped and "2025-12-03 10:00" passes. A date
        // with fewer digits than the bound, including a null or empty date, is never excluded by
        // it.
        if (!s.isEmpty() && d.length() >= s.length() && d.substring(0, s.length()).compareTo(s) < 0) {
            return false;
        }
        return e.isEmpty() || d.length() < e.length() || d.substring(0, e.length()).compareTo(e) <= 0;
    }

    private synchronized List<VivoTransactionDetail> select(String tokenId, String otherTokenId, String start, String end) {
        List<VivoTransactionDetail> result = new ArrayList<>();
        for (VivoTransactionDetail d : store.<VivoTransactionDetail>all(VivoTransactionDetail.class)) {
            String t = d.getTokenId();
            // A null tokenId or otherTokenId matches no record, because a null record token is
            // rejected first.
            boolean mine = t != null && (t.equals(tokenId) || t.equals(otherTokenId));
            if (mine && inRange(d.getTransDate(), start, end)) {
                result.add(d);
            }
        }
        Collections.sort(result, new Comparator<VivoTransactionDetail>() {
            @Override
            public int compare(VivoTransactionDetail a, VivoTransactionDetail b) {
                // The digit strings are compared as text in reverse, so the later date comes first
                // when both have the same number of digits.
                return digits(b.getTransDate()).compareTo(digits(a.getTransDate()));
            }
        });
        return result;
    }

    /**
     * Records of the card (either token id), newest first, in pages of pageSize; pageIndex counts
     * from 0.
     */
    public List<VivoTransactionDetail> queryTransactions(String tokenId, String otherTokenId, String startDate,
                                                         String endDate, int pageSize, int pageIndex) {
        List<VivoTransactionDetail> all = select(tokenId, otherTokenId, startDate, endDate);
        // A pageSize below 1 counts as 1 and a negative pageIndex as 0. With pageSize 10 and
        // pageIndex 2, from is 20, so a list of 25 returns items 20 to 24.
        int from = Math.max(0, pageIndex) * Math.max(1, pageSize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        // The page is copied, so the returned list does not depend on the sorted list.
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, pageSize))));
    }

    /**
     * Amount and discount totals per month ("yyyy年MM月"), newest month first.
     */
    public LinkedHashMap<String, SumAmountToDate> querySumAmounts(String tokenId, String otherTokenId,
                                                                  String startDate, String endDate) {
        LinkedHashMap<String, SumAmountToDate> sums = new LinkedHashMap<>();
        LinkedHashMap<String, BigDecimal[]> totals = new LinkedHashMap<>();
        for (VivoTransactionDetail d : select(tokenId, otherTokenId, startDate, endDate)) {
            String digits = digits(d.getTransDate());
            // Records without at least year and month digits are left out of the totals.
            if (digits.length() < 6) {
                continue;
            }
            String month = digits.substring(0, 4) + "年" + digits.substring(4, 6) + "月";
            // Months enter the LinkedHashMap in the order select returns them, newest first, so
            // the result keeps that order.
            BigDecimal[] t = totals.get(month);
            if (t == null) {
                t = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
                totals.put(month, t);
            }
            t[0] = t[0].add(number(d.getAmount()));
            t[1] = t[1].add(number(d.getDiscountAmt()));
        }
        for (java.util.Map.Entry<String, BigDecimal[]> e : totals.entrySet()) {
            SumAmountToDate s = new SumAmountToDate();
            s.setDate(e.getKey());
            // toPlainString avoids exponent notation; "12.50" and "3" add up to "15.50".
            s.setTotalAmount(e.getValue()[0].toPlainString());
            s.setTotalDiscountAmt(e.getValue()[1].toPlainString());
            sums.put(e.getKey(), s);
        }
        return sums;
    }

    private static BigDecimal number(String s) {
        try {
            // An empty, null or unparseable amount counts as zero instead of failing the whole
            // sum.
            return TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Moves the records of a token to another token id (an empty one detaches them from any card,
     * as when the card is deleted).
     */
    public synchronized void updateStatus(String tokenId, String newTokenId) {
        if (TextUtils.isEmpty(tokenId)) {
            return;
        }
        List<VivoTransactionDetail> changed = new ArrayList<>();
        for (VivoTransactionDetail d : store.<VivoTransactionDetail>all(VivoTransactionDetail.class)) {
            if (tokenId.equals(d.getTokenId())) {
                // The key must be computed before setTokenId. Otherwise a record with no
                // transaction id would be written under a new key and the old one would stay.
                String id = !TextUtils.isEmpty(d.getTransId()) ? d.getTransId()
                        : d.getTokenId() + "|" + d.getTransDate() + "|" + d.orderNo;
                d.setTokenId(newTokenId);
                changed.add(d);
                store.put(id, d);
            }
        }
    }

    public void deleteAll() {
        store.deleteAll();
    }
}
