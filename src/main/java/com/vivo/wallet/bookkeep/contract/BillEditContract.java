package com.vivo.wallet.bookkeep.contract;

import com.vivo.wallet.bookkeep.bean.BillCategoryBean;

import java.util.List;

/** Bill editor: saving bills and managing categories. */
public interface BillEditContract {

    interface IView {
        /** @param action the save button code the save was started with */
        void onSaveBillResult(boolean success, int action);

        /** @param tabType 0 expense, 1 income */
        void onCategoriesLoaded(List<BillCategoryBean> categories, int tabType);

        /** @param returnCode "0" on success */
        void onCategoryEdited(String returnCode, String returnMessage, String category, String iconPath);

        void onCategoryDeleted(String returnCode, String returnMessage);

        void showLoading();

        void hideLoading();
    }
}
