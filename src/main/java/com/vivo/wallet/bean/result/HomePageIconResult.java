package com.vivo.wallet.bean.result;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.bean.HomePageIconBean;

/** Server answer with the home page icons. */
public class HomePageIconResult extends NetworkResult {
    @SerializedName("data") public HomePageIconBean mData;
}
