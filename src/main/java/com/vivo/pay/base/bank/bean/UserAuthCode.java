package com.vivo.pay.base.bank.bean;

/**
 * The auth code the server gives for a tag or QR payment, with the host and page it belongs to.
 */
public class UserAuthCode {
    public String userAuthCode;
    public String host;
    public String url;
    public int weChatDomain;
    public long time;

    public String getUserAuthCode() {
        return userAuthCode;
    }

    public void setUserAuthCode(String userAuthCode) {
        this.userAuthCode = userAuthCode;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWeChatDomain() {
        return weChatDomain;
    }

    public void setWeChatDomain(int weChatDomain) {
        this.weChatDomain = weChatDomain;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
