/*
 * Base view model that lazily creates two integer LiveData holders for loading state, one for a
 * flag and one for a status, shared by the bank view models; nothing here sets their values.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class LoadingViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> loadingFlag;
    private MutableLiveData<Integer> loadingStatus;

    public LoadingViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getLoadingStatus() {
        if (loadingStatus == null) {
            loadingStatus = new MutableLiveData<>();
        }
        return loadingStatus;
    }

    public MutableLiveData<Integer> getLoadingFlag() {
        if (loadingFlag == null) {
            loadingFlag = new MutableLiveData<>();
        }
        return loadingFlag;
    }
}
