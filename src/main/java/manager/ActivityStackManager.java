package manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Open activities of a flow, in start order, so a later step can close the screens of earlier
 * steps (finishActivity(CampusInstallListActivity.class) ...). Pages push themselves when created
 * and remove themselves when destroyed.
 */
public final class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        if (activity != null) {
            stack.add(new WeakReference<>(activity));
        }
    }

    public synchronized void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** Finishes every open activity of that class. */
    public synchronized void finishActivity(Class<? extends Activity> type) {
        for (WeakReference<Activity> ref : new ArrayList<>(stack)) {
            Activity a = ref.get();
            if (a != null && type.isInstance(a) && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
