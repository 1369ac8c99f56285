/*
 * Reads the installed cards and the doubtful orders from BusCardStore off the main thread through
 * RequestViewModel.readLocal, each into its own LiveData. No server request is made. A read error
 * posts an empty list, so an empty value may mean either no entries or a failed read.
 */
package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.db.BusCardStore;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;

import java.util.List;
import java.util.concurrent.Callable;

/** Reads the installed transit cards and the doubtful orders kept on this phone. */
public class QueryBusCardInfoViewModel extends RequestViewModel {
    private final MutableLiveData<List<InstallCardInfo>> installCards = new MutableLiveData<>();
    private final MutableLiveData<List<OrderInfo>> doubtOrders = new MutableLiveData<>();

    public QueryBusCardInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<InstallCardInfo>> getInstallCardInfoLiveData() {
        return installCards;
    }

    public MutableLiveData<List<OrderInfo>> getDoubtOrderInfoLiveData() {
        return doubtOrders;
    }

    public void queryInstallCardInfo() {
        // readLocal subscribes on the io scheduler and adds the subscription to disposables, so a
        // read still running is dropped when the view model is cleared.
        readLocal(new Callable<List<InstallCardInfo>>() {
            @Override
            public List<InstallCardInfo> call() {
                return BusCardStore.getInstalledCards();
            }
        }, installCards);
    }

    public void queryDoubtOrderInfo() {
        readLocal(new Callable<List<OrderInfo>>() {
            @Override
            public List<OrderInfo> call() {
                return BusCardStore.getDoubtOrders();
            }
        }, doubtOrders);
    }
}
