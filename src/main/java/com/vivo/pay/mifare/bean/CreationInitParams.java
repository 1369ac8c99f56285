/*
 * Carries the inputs for creating a card across an Android Parcel: a MifareBean, card identifiers,
 * source data and display and business fields. writeToParcel writes the fields in one order, and
 * CREATOR.createFromParcel reads them back in exactly that order, so the two lists must change
 * together. toString prints every field when DebugFlags.enabled is set and leaves out shareUuid
 * and sectorDataUuid otherwise.
 */
package com.vivo.pay.mifare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.mifare.bean.MifareBean;
import com.vivo.pay.base.util.DebugFlags;

public class CreationInitParams implements Parcelable {

    /**
     * Defaults to "0" only for instances built directly; createFromParcel overwrites it with
     * whatever string was written, including null.
     */
    public String cardSource="0";
    public MifareBean bean;

    public String cardTechList;
    public String aid;
    public String cardName;
    public Parcelable cardSourceExtra;
    public String encrypted; // 加密数据

    public int isDefaultData; //是否是默认卡片，0：不是，1：是

    public String shareUuid;//共享数据uuid
    public String sectorDataUuid;// 扇面数据uuid

    public String cardPicUrl;//卡面图片
    public String coverNo;
    public String validEndTime;//有效期预设
    public String bizType;//业务卡类型


    /**
     * Rebuilds an instance by reading values in the same order writeToParcel wrote them. Swapping
     * two reads of the same type, such as two strings, would not fail; it would put values into
     * the wrong fields.
     */
    public static final Creator<CreationInitParams> CREATOR = new Creator<CreationInitParams>() {

        @Override
        public CreationInitParams createFromParcel(Parcel in) {
            CreationInitParams params = new CreationInitParams();
            params.cardSource = in.readString();
            params.bean = in.readParcelable(MifareBean.class.getClassLoader());
            params.cardTechList = in.readString();
            params.aid = in.readString();
            params.cardName = in.readString();
            // Uses this class's loader to resolve whatever Parcelable subclass was written for
            // cardSourceExtra; a null written here comes back as null.
            params.cardSourceExtra = in.readParcelable(CreationInitParams.class.getClassLoader());
            params.encrypted = in.readString();
            params.isDefaultData = in.readInt();
            params.shareUuid = in.readString();
            params.sectorDataUuid = in.readString();
            params.cardPicUrl = in.readString();
            params.coverNo = in.readString();
            params.validEndTime = in.readString();
            params.bizType = in.readString();
            return params;
        }

        @Override
        public CreationInitParams[] newArray(int size) {
            return new CreationInitParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format that CREATOR reads back. A field added here must
        // also be read at the same point there.
        dest.writeString(this.cardSource);
        dest.writeParcelable(this.bean, flags);
        dest.writeString(this.cardTechList);
        dest.writeString(this.aid);
        dest.writeString(this.cardName);
        dest.writeParcelable(this.cardSourceExtra, flags);
        dest.writeString(this.encrypted);
        dest.writeInt(this.isDefaultData);
        dest.writeString(shareUuid);
        dest.writeString(sectorDataUuid);
        dest.writeString(cardPicUrl);
        dest.writeString(coverNo);
        dest.writeString(validEndTime);
        dest.writeString(bizType);
    }

    @Override
    public String toString() {
        // With debug output enabled, shareUuid and sectorDataUuid are included; the branch below
        // prints the same fields without them.
        if (DebugFlags.enabled) {
            return "CreationInitParams{" +
                    "cardSource='" + cardSource + '\'' +
                    ", bean=" + bean +
                    ", cardTechList='" + cardTechList + '\'' +
                    ", aid='" + aid + '\'' +
                    ", cardName='" + cardName + '\'' +
                    ", cardSourceExtra=" + cardSourceExtra +
                    ", encrypted='" + encrypted + '\'' +
                    ", isDefaultData=" + isDefaultData +
                    ", shareUuid=" + shareUuid +
                    ", sectorDataUuid=" + sectorDataUuid +
                    ", cardPicUrl=" + cardPicUrl +
                    ", coverNo=" + coverNo +
                    ", validEndTime=" + validEndTime +
                    ", bizType=" + bizType +
                    '}';
        }
        return "CreationInitParams{" +
                "cardSource='" + cardSource + '\'' +
                ", bean=" + bean +
                ", cardTechList='" + cardTechList + '\'' +
                ", aid='" + aid + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardSourceExtra=" + cardSourceExtra +
                ", encrypted='" + encrypted + '\'' +
                ", isDefaultData=" + isDefaultData +
                ", cardPicUrl=" + cardPicUrl +
                ", coverNo=" + coverNo +
                ", validEndTime=" + validEndTime +
                ", bizType=" + bizType +
                '}';
    }
}
