/*
 * Represents one bank card, filled by Gson from JSON and exposed through the WalletCard methods,
 * where the primary key, card id and report id all return cardAcctNo and the card type is always
 * 3. getStatus folds the change-card flag, card status, order type and card type into "1" for
 * usable or "0". The card can travel in an Android Parcel: the Parcel constructor and
 * writeToParcel copy the same 31 string fields plus one byte, in the same order.
 */
package com.vivo.pay.base.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

import java.util.List;

public class NfcBankCardInfo implements Parcelable, WalletCard {

    public static final String CARD_STATUS_ACTIVE = "1";

    public static final String CARD_STATUS_DELETED = "2";

    public static final String DYNAMICPERSOMODE = "1";

    public static final String TRUE = "1";

    public static final String FALSE = "0";

    public static final String APPEND_CARD_ACCT_NO = "#(#)#";

    /**
     * dataType value for a cloud card, passed to NfcBankCardInfo(int); the no-argument constructor
     * leaves dataType at 0.
     */
    public static final int DATA_TYPE_CLOUD = 1;

    public static final String CARD_STATUS_LOSS = "3";

    public static final String CARD_STATUS_UNVERIFIED = "4";
    public static final String CARD_STATUS_DELETING = "5";
    public static final String CARD_STATUS_EXCEPTION = "7";
    public static final String CARD_STATUS_QR = "8";

    /**
     * Returned by getBannerCode for every instance.
     */
    private static final String BANK_BANNER_CODE = "vivopay";

    /**
     * 发卡行id
     */
    @SerializedName("bankIssuerId")
    public String bankIssuerId;

    @SerializedName("aid")
    public String aid;


    /**
     * 卡面图片
     */
    @SerializedName("cardArt")
    public String cardArt;

    /**
     * 银行预留手机号
     */
    @SerializedName("cardPhoneNum")
    public String cardPhoneNum;

    @SerializedName("cardType")
    public String cardType;

    /**
     * 银行名称
     */
    @SerializedName("bankName")
    public String bankName;
    /**
     * vivo钱包绑卡状态，0代表未绑定，1代表绑定
     */
    public String vivoPayIsBinded;
    /**
     * B,未激活状态卡,包括金融城和vivopay未激活
     * 1：卡片已激活，可刷卡使用;
     * 2.已解绑，可重新申请使用;
     * 3.已锁定（挂失）,可重新解挂使用;
     * 4.待激活，改卡已通知发卡行，不可刷卡使用;
     * 5.交易中,冻结，暂时不可使用
     */
    @SerializedName("vivopayCardStatus")
    public String vivopayCardStatus;
    @SerializedName("serviceTelephone")
    public String serviceTelephone;
    /**
     * JSON key "cardNo" fills bankNumber, while the field named cardNo takes the key "cardNoTail";
     * keep the two apart when changing mappings.
     */
    @SerializedName("cardNo")
    public String bankNumber;
    public String mPan;

    @SerializedName("cardAcctNo")
    public String cardAcctNo;
    /**
     * "changeType":"1",	 //此卡片是否换卡标记	0:未换卡	1:已换卡
     */
    @SerializedName("changeType")
    public String changeType;
    /**
     * "isChangeCard":"0",	//查卡片列表中：此交易卡片是否支持NFC支付,	查卡详情中 是否换卡, 该字段已无效	0:不支持,1:支持
     */
    @SerializedName("isChangeCard")
    public String isChangeCard;

    /**
     * 动态绑卡标识，1为动态绑卡
     */
    @SerializedName("isDynamicPersoMode")
    public String isDynamicPersoMode;
    /**
     * 二维码TokenId
     */
    @SerializedName("qrTokenId")
    public String qrTokenId;
    /**
     * Starts true for objects built with either public constructor.
     */
    public boolean showSwipe = true;

    /**
     * 绑卡类型 1代表nfc 2代表qr
     */
    @SerializedName("bindType")
    public String bindType;
    /**
     * 是否支持nfc绑卡
     */
    @SerializedName("supportBindStatus")
    public String isSupportBindCard2;
    @SerializedName("frontColor")
    public String frontColor;
    /**
     * 卡面颜色
     */
    @SerializedName("cardListColor")
    public String cardListColor;

    /**
     * 银行卡后四位
     */
    @SerializedName("cardNoTail")
    public String cardNo;
    @SerializedName("payCardAcctNo")
    public String payCardAcctNo;

    /**
     * Filled from JSON key "appAid" and kept apart from aid, which getAid returns.
     */
    @SerializedName("appAid")
    public String techAid;
    /**
     * /只有为vivopay实体卡标相关字段
     */
    @SerializedName("virtualCardNum")
    public String virtualCardNum;
    @SerializedName("virtualCardRefId")
    public String virtualCardRefId;

    /**
     * Set by NfcBankCardInfo(int); it is not written to a Parcel, so an unparcelled copy holds 0.
     */
    public int dataType;
    /**
     * The device a cloud card (dataType 1) was bound on. Not parcelled either.
     */
    @SerializedName("oldDeviceIdentifier")
    public String oldDeviceIdentifier;
    /**
     * Per-payment and per-day limits from keys payCardOnceLimit and payCardDayLimit, kept as
     * strings.
     */
    @SerializedName("payCardOnceLimit")
    public String onceLimit;
    @SerializedName("payCardDayLimit")
    public String dayLimit;
    /**
     * Has no JSON annotation and is not parcelled; getStatus reads it to restrict usability to
     * cardType "5" for order types 11, 15, 16 and 31.
     */
    public String orderType;
    @SerializedName("applyChannel")
    public String applyChannel;
    @SerializedName("bankLogoURL")
    public String logoUrl;
    @SerializedName("cardAttr")
    public String bankCardAttr;
    @SerializedName("fakePan")
    public String fakePan;
    @SerializedName("spanRefId")
    public String spanRefId;
    @SerializedName("bannerVos")
    public List<BannerVos> bannerVos;
    /**
     * 快捷卡日限额
     */
    @SerializedName("quickCardDayLimit")
    public String walletPaydayLimit;
    /**
     * 快捷卡单笔限额
     */
    @SerializedName("quickCardOnceLimit")
    public String walletPayOnceLimit;
    /**
     * 支付卡的卡背面色值，用于云闪付权益页UI
     */
    @SerializedName("cardColor")
    public String cardColor;
    /**
     * webUrl 跳转开启支付方式H5链接
     */
    @SerializedName("webUrl")
    public String webUrl;
    /**
     * Nested bind-check reply filled by Gson; writeToParcel leaves it out, so an unparcelled copy
     * holds null here.
     */
    @SerializedName("payCardBindCheckRespVo")
    public PayCardBindCheckRespVo payCardBindCheckRespVo;
    /**
     * spi获取的二维码，用于扫码交易
     */
    public String mSwipeQRCode;

    public NfcBankCardInfo() {
    }

    public NfcBankCardInfo(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both methods, or every later value shifts into the wrong field.
     */
    protected NfcBankCardInfo(Parcel in) {
        aid = in.readString();
        bankIssuerId = in.readString();
        bankName = in.readString();
        cardAcctNo = in.readString();
        cardArt = in.readString();
        cardPhoneNum = in.readString();
        cardType = in.readString();
        changeType = in.readString();
        isChangeCard = in.readString();
        qrTokenId = in.readString();
        serviceTelephone = in.readString();
        virtualCardNum = in.readString();
        virtualCardRefId = in.readString();
        vivopayCardStatus = in.readString();
        logoUrl = in.readString();
        onceLimit = in.readString();
        dayLimit = in.readString();
        applyChannel = in.readString();
        fakePan = in.readString();
        spanRefId = in.readString();
        showSwipe = in.readByte() != 0;
        bindType = in.readString();
        isSupportBindCard2 = in.readString();
        cardListColor = in.readString();
        walletPaydayLimit = in.readString();
        walletPayOnceLimit = in.readString();
        bankNumber = in.readString();
        bankCardAttr = in.readString();
        cardColor = in.readString();
        vivoPayIsBinded = in.readString();
        cardNo = in.readString();
        payCardAcctNo = in.readString();
    }

    @Override
    public String getAid() {
        return aid;
    }

    /**
     * getCardKeyPrimary, getCardId and getReportId all return cardAcctNo, so the account number
     * serves as the key, the id and the report id.
     */
    @Override
    public String getCardKeyPrimary() {
        return cardAcctNo;
    }

    @Override
    public String getCardPic() {
        return cardArt;
    }

    @Override
    public String getCardId() {
        return cardAcctNo;
    }

    @Override
    public String getReportId() {
        return cardAcctNo;
    }

    @Override
    public String getCardName() {
        // Joins bankName, a label chosen by cardType ("5" gives the savings-card label, any other
        // value or null the credit-card label) and cardNo, the tail from key "cardNoTail"; null
        // parts print as "null". Example: bankName "A", cardType "5", cardNo "1234" gives "A" +
        // "储蓄卡" + "1234".
        StringBuilder builder = new StringBuilder();
        builder.append(bankName).append("5".equals(cardType) ? "储蓄卡" : "信用卡").append(cardNo);
        return builder.toString();
    }

    @Override
    public int getCardType() {
        // Fixed at 3 for every instance, independent of the String field cardType.
        return 3;//表示云闪付卡
    }

    /**
     * Starts at "0" and returns "1" only when isChangeCard is "0", vivopayCardStatus is "1" or
     * "8", and either orderType is not 11, 15, 16 or 31 or cardType is "5". Example: isChangeCard
     * "0", status "8", orderType "15", cardType "6" gives "0"; the same card with orderType null
     * takes the else branch and gives "1". A null isChangeCard or vivopayCardStatus gives "0".
     */
    public String getStatus() {
        String status = "0";//0 未激活
        if ("0".equals(isChangeCard)) {
            // The literals "1" and "8" are the values of CARD_STATUS_ACTIVE and CARD_STATUS_QR.
            if ("1".equals(vivopayCardStatus) || "8".equals(vivopayCardStatus)) {
                if ("11".equals(orderType) || "15".equals(orderType) || "16".equals(orderType) || "31".equals(orderType)) {
                    //这些订单类型下只有储蓄卡返回可使用
                    if ("5".equals(cardType)) {
                        status = "1";
                    }
                } else {
                    status = "1";
                }
            }
        }
        return status;
    }

    @Override
    public String getBannerCode() {
        return BANK_BANNER_CODE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields left out here, among them dataType, orderType, mPan, bannerVos, webUrl and
     * payCardBindCheckRespVo, come back at null or 0 after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(bankIssuerId);
        dest.writeString(bankName);
        dest.writeString(cardAcctNo);
        dest.writeString(cardArt);
        dest.writeString(cardPhoneNum);
        dest.writeString(cardType);
        dest.writeString(changeType);
        dest.writeString(isChangeCard);
        dest.writeString(qrTokenId);
        dest.writeString(serviceTelephone);
        dest.writeString(virtualCardNum);
        dest.writeString(virtualCardRefId);
        dest.writeString(vivopayCardStatus);
        dest.writeString(logoUrl);
        dest.writeString(onceLimit);
        dest.writeString(dayLimit);
        dest.writeString(applyChannel);
        dest.writeString(fakePan);
        dest.writeString(spanRefId);
        // The flag goes out as one byte, 1 for true and 0 for false; the Parcel constructor reads
        // any non-zero byte as true.
        dest.writeByte((byte) (showSwipe ? 1 : 0));
        dest.writeString(bindType);
        dest.writeString(isSupportBindCard2);
        dest.writeString(cardListColor);
        dest.writeString(walletPaydayLimit);
        dest.writeString(walletPayOnceLimit);
        dest.writeString(bankNumber);
        dest.writeString(bankCardAttr);
        dest.writeString(cardColor);
        dest.writeString(vivoPayIsBinded);
        dest.writeString(cardNo);
        dest.writeString(payCardAcctNo);
    }

    /**
     * Rebuilds a card through the Parcel constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<NfcBankCardInfo> CREATOR = new Creator<NfcBankCardInfo>() {
        @Override
        public NfcBankCardInfo createFromParcel(Parcel in) {
            return new NfcBankCardInfo(in);
        }

        @Override
        public NfcBankCardInfo[] newArray(int size) {
            return new NfcBankCardInfo[size];
        }
    };
}
