package com.vivo.upgradelibrary.common.bean;

/** An available upgrade as the upgrade server describes it. */
public class AppUpdateInfo {
    /** Mode flags: 8 and 0x4000000 mean "always prompt". */
    public int modeFlag;
    public boolean isInstallOptimal;
    public int vercode;
    public String vername;
    public String apkUrl;
    public String description;
}
