package com.vivo.pay.bank.activity;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankActivityJobs3ProbeTest {
    @Test
    public void probe() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager a = app.getSystemService(TelephonyManager.class);
        TelephonyManager b = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(a).setLine1Number("13812345678");
        System.out.println("PROBE same=" + (a == b) + " a=" + a.getLine1Number() + " b=" + b.getLine1Number()
                + " app=" + app.getClass() + " inst=" + (com.vivo.pay.base.VivoNfcPayApplication.getInstance() == app));
        com.vivo.pay.bank.model.AuthenticationViewModel vm = new com.vivo.pay.bank.model.AuthenticationViewModel(app);
        vm.loadPhoneNumber();
        System.out.println("PROBE vm=" + vm.getPhoneNumber().getValue());
    }
}
