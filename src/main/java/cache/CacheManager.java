package cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.wallet.base.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** Cached server data, stored as JSON under a key; read in the background. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Gson gson = new Gson();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the cached object of the type and completes; completes without a value when nothing
     * (or nothing readable) is cached.
     *
     * @param sync true reads on the caller's thread, false on the io scheduler
     */
    public <T> Observable<T> load(final Class<T> type, boolean sync, final String key) {
        Observable<T> observable = Observable.create(emitter -> {
            String json = SpUtils.getString(key, "", true);
            T value = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    value = gson.fromJson(json, type);
                } catch (Exception ignored) {
                    // unreadable cache counts as empty
                }
            }
            if (value != null) {
                emitter.onNext(value);
            }
            emitter.onComplete();
        });
        return sync ? observable : observable.subscribeOn(Schedulers.io());
    }

    /** Stores the object under the key. */
    public void save(String key, Object value) {
        SpUtils.putString(key, value == null ? "" : gson.toJson(value), true);
    }
}
