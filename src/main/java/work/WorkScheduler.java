package work;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Named one-off background work of the app (WorkManager unique work; a newer request replaces the pending one). */
public final class WorkScheduler {
    private WorkScheduler() {
    }

    /**
     * The app's WorkManager. The library's start-up provider initialises it when the app's merged
     * manifest declares it; where it hasn't run, it is initialised here once with the defaults.
     */
    private static synchronized WorkManager manager() {
        Context app = VivoNfcPayApplication.getInstance();
        try {
            return WorkManager.getInstance(app);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(app, new Configuration.Builder().build());
            return WorkManager.getInstance(app);
        }
    }

    public static void enqueueWork(String name, OneTimeWorkRequest request) {
        manager().enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelWork(String name) {
        manager().cancelUniqueWork(name);
    }
}
