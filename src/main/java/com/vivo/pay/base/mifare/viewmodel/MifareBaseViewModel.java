package com.vivo.pay.base.mifare.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.vivo.pay.base.buscard.viewmodel.RequestViewModel;

/** The base of the door-card view models: server requests that end with the view model. */
public class MifareBaseViewModel extends RequestViewModel {
    public MifareBaseViewModel(@NonNull Application application) {
        super(application);
    }
}
