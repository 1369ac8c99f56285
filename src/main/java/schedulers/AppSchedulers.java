package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The app's RxJava schedulers: io for disk and network, main for the UI. */
public final class AppSchedulers {

    private AppSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
