package com.vivo.pay.base.mifare.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * The door-card list page's offer to open door cards by pressing the power key twice: asked once,
 * while the shortcut is off.
 */
public class MifareCardListViewModel extends MifareBaseViewModel {
    private static final String PREFS = "mifare_power_key";
    private static final String KEY_ENABLED = "double_power_key_enabled";
    private static final String KEY_ASKED = "double_power_key_asked";

    private final MutableLiveData<Boolean> showDoublePowerKeyDialog = new MutableLiveData<>();
    private boolean initialized;

    public MifareCardListViewModel(@NonNull Application application) {
        super(application);
    }

    private SharedPreferences prefs() {
        return getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void init() {
        initialized = true;
    }

    public MutableLiveData<Boolean> getShowDoublePowerKeyDialogObservableData() {
        return showDoublePowerKeyDialog;
    }

    /** Posts true when the offer should show: the shortcut is off and the user was not asked yet. */
    public void checkDoublePowerKey() {
        SharedPreferences sp = prefs();
        boolean show = initialized && !sp.getBoolean(KEY_ENABLED, false) && !sp.getBoolean(KEY_ASKED, false);
        if (show) {
            sp.edit().putBoolean(KEY_ASKED, true).apply();
        }
        showDoublePowerKeyDialog.setValue(show);
    }

    public void checkPowerKeyDialog() {
        checkDoublePowerKey();
    }

    /** The user's answer to the offer. */
    public void setDoublePowerKeyEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).putBoolean(KEY_ASKED, true).apply();
    }

    public boolean isDoublePowerKeyEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }
}
