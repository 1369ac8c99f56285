/*
 * View binding whose root is a MonthlyReportListItem, so callers can use that row's methods on the
 * result of getRoot directly.
 */
package com.vivo.wallet.bookkeep.databinding;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.bookkeep.bill.MonthlyReportListItem;

public final class BookKeepMonthlyReportListItemBinding implements ViewBinding {
  private MonthlyReportListItem rootView;

  @Override
  public MonthlyReportListItem getRoot() {
    return rootView;
  }
}
