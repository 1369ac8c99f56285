package manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, in start order, so a flow can close screens of earlier steps
 * (finishActivity(CampusInstallListActivity.class) ...). Activities are tracked once
 * {@link #register(Application)} ran, or by {@link #push}/{@link #remove} from a base activity.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();
    private boolean registered;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public synchronized void push(Activity activity) {
        stack.add(new WeakReference<>(activity));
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

    public synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
