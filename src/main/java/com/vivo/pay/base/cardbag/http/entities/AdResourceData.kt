/*
 * Holds ad resource fields that Gson fills from the JSON keys named in each annotation.
 */
package com.vivo.pay.base.cardbag.http.entities

import com.google.gson.annotations.SerializedName

class AdResourceData {
    @SerializedName("isCodePage")
    var isCodePage: Boolean = false

    @SerializedName("picUrl")
    var picUrl: String = ""

    @SerializedName("reqId")
    var reqId: String = ""

    /**
     * Unlike the other strings this one is nullable, so callers must handle null.
     */
    @SerializedName("sspData")
    var sspData: String? = ""

}
