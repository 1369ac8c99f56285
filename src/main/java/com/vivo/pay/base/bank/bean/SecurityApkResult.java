/*
 * Maps an APK download reply from JSON: URL, size, icon, MD5 digest and version name, all held as
 * strings.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class SecurityApkResult {
    @SerializedName("downloadURL")
    public String downloadURL;

    @SerializedName("size")
    public String size;

    @SerializedName("icon")
    public String icon;

    @SerializedName("md5")
    public String md5;

    @SerializedName("versionName")
    public String versionName;
}
