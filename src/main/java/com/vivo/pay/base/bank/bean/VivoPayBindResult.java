package com.vivo.pay.base.bank.bean;

public class VivoPayBindResult {
    /**
     * Compared as exact lowercase strings; the JSON key is the field name itself.
     */
    public String result;

    /**
     * "result": "fail"     失败
     * "result": "success"   成功
     * "result": "over_max" 未绑定卡且当前绑卡数量达最大绑卡数。
     */
}
