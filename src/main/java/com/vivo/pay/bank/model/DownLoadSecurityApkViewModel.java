/*
 * AndroidViewModel holding three byte counters (downloaded, total and last), each starting at
 * zero, with no methods beyond the constructor.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class DownLoadSecurityApkViewModel extends AndroidViewModel {

    private long downloadedBytes = 0L;
    private long totalBytes = 0L;
    private long lastBytes = 0L;


    public DownLoadSecurityApkViewModel(Application application) {
        super(application);
    }
}
