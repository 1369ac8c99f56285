package com.vivo.wallet.bookkeep.contract;

import com.vivo.wallet.bookkeep.bean.BillCategory;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.bean.BillMceConfigResult;
import com.vivo.wallet.bookkeep.bean.BillSummary;
import com.vivo.wallet.bookkeep.bean.BookKeepFunctionSettingResult;

import java.util.List;

/** Bill list page: summary card, paged bill list and batch delete. */
public interface BillDetailsContract {

    interface BillView {
        void onSummaryLoaded(BillSummary summary);

        void onSummaryLoadFailed(String errorMessage);

        /**
         * @param requestType 1 first page (replaces the list), 2 a further page
         * @param currentPage the page the next load-more asks for
         */
        void onBillListLoaded(List<BillDetail> billDetails, int requestType, int currentPage, boolean hasMore);

        void onBillListLoadFailed(int currentPage);

        void onNotificationSettingLoaded();

        /** Deletes the selection by id arrays (bills not sent as objects). */
        void submitSelectedBills();

        void onDeleteFailed(String errorCode, String errorMessage);

        void onDataRefreshed();

        void onMceConfigLoaded(List<BillMceConfigResult.ConfigData.PayAction> payActions);

        void onCategoryTreeLoaded(List<BillCategory> categoryTree);

        void onFunctionSettingLoaded(BookKeepFunctionSettingResult result);
    }
}
