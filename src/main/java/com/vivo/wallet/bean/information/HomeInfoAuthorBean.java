package com.vivo.wallet.bean.information;

import com.google.gson.annotations.SerializedName;

/** Author (source) of a home information article. */
public class HomeInfoAuthorBean {
    @SerializedName("uname") private String uname;

    public String getUname() {
        return uname;
    }
}
