package work;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Named one-off background work of the app (WorkManager unique work; a newer request replaces the pending one). */
public final class WorkScheduler {
    private WorkScheduler() {
    }

    public static void enqueueWork(String name, OneTimeWorkRequest request) {
        WorkManager.getInstance(VivoNfcPayApplication.getInstance())
                .enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelWork(String name) {
        WorkManager.getInstance(VivoNfcPayApplication.getInstance()).cancelUniqueWork(name);
    }
}
