/*
 * Models the cloud-card list reply as nested beans: a list of modules, each with a name, a type
 * and its own list of cards. CloudCardManagementViewModel posts it from queryCloudCardList.
 */
package com.vivo.pay.base.buscard.http.entities;

import java.util.List;

/**
 * The user's cards kept in the cloud, by module.
 */
public class CloudCardManagementInfo {
    public List<UserCloudCardModuleVosBean> userCloudCardModuleVos;

    public static class UserCloudCardModuleVosBean {
        public String moduleName;
        public int moduleType;
        public List<UserCloudCardInfoVosBean> userCloudCardInfoVos;

        public static class UserCloudCardInfoVosBean {
            public String aid;
            public String appCode;
            public String cardCode;
            public String cardName;
            public String shortCardName;
            public String cardNo;
            public String cardPicUrl;
            public String oldModelName;
            public long balanceLimit;
            public long balanceMin;
            public int stationShowSwitch;
            /**
             * Flags set per card: the checks for app version, model and CPLC are kept apart from
             * whether the card may be moved or deleted.
             */
            public boolean supportAppVer;
            public boolean supportModel;
            public boolean supportCplc;
            public boolean allowShift;
            public boolean allowedDel;
        }
    }
}
