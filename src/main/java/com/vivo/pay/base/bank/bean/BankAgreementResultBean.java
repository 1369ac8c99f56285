/*
 * Holds a list of agreements, each with a name, a URL and a string flag.
 */
package com.vivo.pay.base.bank.bean;

import java.util.List;

public class BankAgreementResultBean {

    public List<BankAgreementListBean> list;

    public static class BankAgreementListBean {
        public String isPayCardAgreement;// 是否云闪付协议
        public String name; // 协议名称
        public String url;  // 跳转的url
    }
}
