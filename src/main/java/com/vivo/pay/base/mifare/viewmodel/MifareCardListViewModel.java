package com.vivo.pay.base.mifare.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.db.MifareDbHelper;

/**
 * The door-card list page's offer to open door cards by pressing the power key twice. The offer
 * is due while the "power_key_issue" setting of the door-card module is not 0 (it is set to 0 once
 * the user took the offer or turned it down).
 */
public class MifareCardListViewModel extends MifareBaseViewModel {
    public static final String KEY_POWER_KEY_ISSUE = "power_key_issue";

    private final MutableLiveData<Boolean> showDoublePowerKeyDialog = new MutableLiveData<>();
    private boolean initialized;

    public MifareCardListViewModel(@NonNull Application application) {
        super(application);
    }

    public void init() {
        initialized = true;
    }

    public MutableLiveData<Boolean> getShowDoublePowerKeyDialogObservableData() {
        return showDoublePowerKeyDialog;
    }

    /** Posts whether the offer is due. */
    public void checkDoublePowerKey() {
        boolean due = initialized
                && MifareDbHelper.getInstance(getApplication()).getInt(KEY_POWER_KEY_ISSUE, 1) != 0;
        showDoublePowerKeyDialog.setValue(due);
    }

    public void checkPowerKeyDialog() {
        checkDoublePowerKey();
    }

    /** The user answered the offer; it is not made again. */
    public void onPowerKeyOfferAnswered() {
        MifareDbHelper.getInstance(getApplication()).putInt(KEY_POWER_KEY_ISSUE, 0);
    }
}
