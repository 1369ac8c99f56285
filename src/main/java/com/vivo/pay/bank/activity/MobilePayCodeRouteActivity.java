/*
 * Invisible routing step that decides which pay-code screen to open. It first asks the pay-code
 * view model for available cards. If there are none, it falls back to the bank-card list and the
 * local card table. Every outcome starts exactly one target activity and finishes this one: the
 * code screen, the start screen or the guide.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.PayCodeViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.db.BankCardDao;

import java.util.List;

public class MobilePayCodeRouteActivity extends BaseTransparentBankActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Both flags default to false. isOpen chooses between the code screen and the start
        // screen, and isUpdate is only passed on to the guide.
        boolean isOpen = intent.getBooleanExtra("com.vivo.wallet.ikey.IS_OPEN_VIVOPAY_QRCODE", false);
        boolean isUpdate = intent.getBooleanExtra("com.vivo.wallet.ikey.IS_UPDATE_VIVOPAY_QRCODE", false);

        PayCodeViewModel payCodeViewModel = ViewModelProviders.of(this).get(PayCodeViewModel.class);
        payCodeViewModel.getAvailableCards().observe(this, new Observer<List<NfcBankCardInfo>>() {
            @Override
            public void onChanged(List<NfcBankCardInfo> nfcBankCardInfos) {
                // A non-empty list skips the bank-card lookup entirely. A null or empty list falls
                // through to routeByCardState.
                if (nfcBankCardInfos != null && nfcBankCardInfos.size() > 0) {

                    if (isOpen) {
                        openCodeActivity();
                    } else {
                        loadUserInfo();
                    }
                } else {
                    routeByCardState(isOpen, isUpdate);
                }
            }
        });
        payCodeViewModel.loadAvailableCards();
    }

    private void routeByCardState(boolean isOpen, boolean isUpdate) {
        BankCardListViewModel cardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        cardListViewModel.getBankCardList().observe(this, new Observer<List<NfcBankCardInfo>>() {
            @Override
            public void onChanged(List<NfcBankCardInfo> nfcBankCardInfos) {
                if (nfcBankCardInfos != null && nfcBankCardInfos.size() > 0) {
                    // The view model's list alone is not enough. The locally stored cards must
                    // also be non-empty, otherwise the guide opens even though the request
                    // returned cards.
                    List<NfcBankCardInfo> cards = BankCardDao.getInstance().queryBankCards();
                    if (cards == null || cards.size() <= 0) {
                        openGuidActivity(isUpdate);
                    } else {
                        if (isOpen) {
                            openCodeActivity();
                        } else {
                            loadUserInfo();
                        }
                    }
                } else {
                    openGuidActivity(isUpdate);
                }
            }
        });
        // The observer is registered before the request is issued, and the routing decision is
        // made inside the observer.
        cardListViewModel.requestBankData(10);
    }

    /**
     * isUpdate is forwarded so the guide can open the card list and post its refresh event.
     */
    private void openGuidActivity(boolean isUpdate) {
        Intent intent = new Intent(this, MobilePayCodeGuidActivity.class);
        intent.putExtra("com.vivo.wallet.ikey.IS_UPDATE_VIVOPAY_QRCODE", isUpdate);
        startActivity(intent);
        finish();
    }

    /**
     * The name notwithstanding, this opens the start screen and closes the router.
     */
    private void loadUserInfo() {
        Intent intent = new Intent(this, MobilePayCodeStartActivity.class);
        startActivity(intent);
        finish();
    }

    private void openCodeActivity() {
        Intent intent = new Intent(this, MobilePayCodeActivity.class);
        startActivity(intent);
        finish();
    }
}
