/*
 * Carries a card number and the card's institution details (name, logo, card type, debit and
 * credit issuer and attributes, web link) as a Parcelable. Every field is a string, so each parcel
 * holds ten strings, and any of them may be null.
 */
package com.vivo.pay.bank.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProvideVerifyBean implements Parcelable {
    public String cardNumber;//卡号
    public String bindVivoPayFrom;//事件上报字段从哪个入口进入提供方绑卡界面
    public String bankName;//机构名称
    public String bankLogoUrl;//机构logo
    public String bankCardType;//卡类型
    public String bankDebitIssuerId;//机构简写
    public String bankDebitCardAttr;//机构具体卡类型
    public String bankCreditIssuerId;//机构简写
    public String bankCreditCardAttr;//机构具体卡类型
    public String bankWebUrl;//机构特约商户跳转网页链接

    /**
     * Lets callers fill the public fields directly before parcelling.
     */
    public ProvideVerifyBean(){

    }

    /**
     * Parcel order is not declaration order. bindVivoPayFrom is read last because writeToParcel
     * writes it last, and both methods must keep the same sequence.
     */
    protected ProvideVerifyBean(Parcel in) {
        cardNumber = in.readString();
        bankName = in.readString();
        bankLogoUrl = in.readString();
        bankCardType = in.readString();
        bankDebitIssuerId = in.readString();
        bankDebitCardAttr = in.readString();
        bankCreditIssuerId = in.readString();
        bankCreditCardAttr = in.readString();
        bankWebUrl = in.readString();
        bindVivoPayFrom = in.readString();
    }

    public static final Creator<ProvideVerifyBean> CREATOR = new Creator<ProvideVerifyBean>() {
        @Override
        public ProvideVerifyBean createFromParcel(Parcel in) {
            return new ProvideVerifyBean(in);
        }

        @Override
        public ProvideVerifyBean[] newArray(int size) {
            return new ProvideVerifyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings in the order the Parcel constructor reads them. A field added here needs
     * a matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(bankName);
        dest.writeString(bankLogoUrl);
        dest.writeString(bankCardType);
        dest.writeString(bankDebitIssuerId);
        dest.writeString(bankDebitCardAttr);
        dest.writeString(bankCreditIssuerId);
        dest.writeString(bankCreditCardAttr);
        dest.writeString(bankWebUrl);
        dest.writeString(bindVivoPayFrom);
    }

}
