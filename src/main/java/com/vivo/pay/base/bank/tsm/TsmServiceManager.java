package com.vivo.pay.base.bank.tsm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Initializes the secure element for bank cards through the TSM service. The outcome is sent as
 * the local broadcast {@link #ACTION_ESE_INIT} with the boolean extra {@link #EXTRA_INIT_RESULT},
 * and kept in the application's TSM state.
 */
public class TsmServiceManager {
    private static final String TAG = "TsmServiceManager";
    public static final String ACTION_ESE_INIT = "action.bank.samsung.ese.init";
    public static final String EXTRA_INIT_RESULT = "key.bank.samsung.ese.init.result";

    private static volatile TsmServiceManager instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean enabled = true;

    public static TsmServiceManager getInstance() {
        if (instance == null) {
            synchronized (TsmServiceManager.class) {
                if (instance == null) {
                    instance = new TsmServiceManager();
                }
            }
        }
        return instance;
    }

    /** A disabled manager answers every init with a failure. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Starts the initialization; the outcome comes as a local broadcast. */
    public void init(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = enabled && EmbeddedSecureElement.get().initialize();
                } catch (Exception e) {
                    Log.e(TAG, "init failed", e);
                }
                VivoNfcPayApplication application = VivoNfcPayApplication.getInstance();
                if (application != null) {
                    application.setTsmInitialized(ok);
                }
                Intent intent = new Intent(ACTION_ESE_INIT);
                intent.putExtra(EXTRA_INIT_RESULT, ok);
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                Log.i(TAG, "init result " + ok);
            }
        });
    }
}
