package com.vivo.wallet.bookkeep.contract;

import com.vivo.wallet.bookkeep.bean.BillDetail;

import java.util.List;

/** Bills of one category in one month. */
public interface BillDetailContract {

    interface BillListView {
        /** A loaded page; the next load-more asks for {@code nextPage}. */
        void onLoadSuccess(List<BillDetail> billDetails, int currentPage, int nextPage);

        void onLoadError(int currentPage);
    }
}
