/*
 * Loads the message types the user can mute and publishes them through LiveData. loadMessageTypes
 * allows one request in flight, guarded by the loading flag. Each reply or error clears the flag
 * and sets a value, so every completed request gives observers a list, empty on failure.
 * resetState and onCleared cancel requests tagged TAG. setValue must run on the main thread, so
 * the callbacks must arrive there.
 */
package com.vivo.wallet.message.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.message.bean.MessageType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Message settings data: the message types the user can mute, loaded from the server. */
public class MessageCenterViewModel extends ViewModel {
    private static final String TAG = "MessageCenterViewModel";
    private static final String PATH_TYPES = "message/type/list";
    /**
     * Observed through getMessageTypes; each completed load sets it once.
     */
    private final MutableLiveData<List<MessageType>> messageTypes = new MutableLiveData<>();
    /**
     * True from sending a request until its callback, or until resetState.
     */
    private boolean loading;

    /** Reply of the type list. */
    static class TypesResult extends NetworkResult {
        /**
         * Filled by Gson from the reply's "data" key.
         */
        @SerializedName("data") List<MessageType> data;
    }

    public MutableLiveData<List<MessageType>> getMessageTypes() {
        return messageTypes;
    }

    /** Forgets a load in flight, so the next loadMessageTypes asks again. */
    public void resetState() {
        // Cleared here so the next load is not blocked by the cancelled request's missing
        // callback.
        loading = false;
        NetworkClient.cancel(TAG);
    }

    /** Loads the types; a failed load posts an empty list. */
    public void loadMessageTypes() {
        // A call while a request is in flight does nothing; its result still arrives through the
        // LiveData.
        if (loading) {
            return;
        }
        loading = true;
        NetworkClient.request().url(PATH_TYPES).tag(TAG).build().execute(new ResultCallback<TypesResult>() {
            @Override
            public void onResponse(TypesResult response, int id) {
                loading = false;
                // The server list only when the reply succeeded and carried data; otherwise an
                // empty list, never null.
                messageTypes.setValue(response != null && response.isSuccess() && response.data != null
                        ? response.data : new ArrayList<>());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loading = false;
                LogUtils.w(TAG, "loadMessageTypes failed: " + e);
                // Also an empty list, so observers cannot tell a failure from having no types.
                messageTypes.setValue(new ArrayList<>());
            }
        });
    }

    @Override
    protected void onCleared() {
        // Cancels requests tagged TAG when the ViewModel is cleared.
        NetworkClient.cancel(TAG);
    }
}
