package com.vivo.pay.base.bean;

import java.util.List;

/**
 * The state of the user's union authorization ("1" authorized) and the phone numbers reserved with it.
 */
public class AuthorizationData {
    public String authorizationStatus;
    public List<String> authPhoneList;
    public String spAccount;
    public String channelCode;
}
