package com.vivo.pay.base.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import java.util.List;

/**
 * A sticky EventBus event that hands the bus-card search page the card types, the doubtful orders and the installed cards.
 */
public class BusCardSearchParameterEvent {
    @SerializedName("cardCityLists")
    public List<CardTypeList> mCardCityLists;
    @SerializedName("doubtOrderInfoList")
    public List<OrderInfo> mDoubtOrderInfoList;
    @SerializedName("orderInfoAndOrderInfoList")
    public List<InstallCardInfo> mOrderInfoAndOrderInfoList;

    public BusCardSearchParameterEvent() {
    }

    public BusCardSearchParameterEvent(List<CardTypeList> cardTypes, List<OrderInfo> doubtOrders, List<InstallCardInfo> installedCards) {
        this.mCardCityLists = cardTypes;
        this.mDoubtOrderInfoList = doubtOrders;
        this.mOrderInfoAndOrderInfoList = installedCards;
    }
}
