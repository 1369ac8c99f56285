package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Int fields read 0 when the JSON omits them, and 0 is none of the documented position or link
 * type codes. String fields may hold the literal text None instead of null.
 */
public class BannerVos extends BankCardData {
    @SerializedName("position")
    public int position ;//int	Required position 8：刷卡 9：银行服 信用卡 10：银行服 储蓄卡
    @SerializedName("sortNo")
    public int sortNo ;//int	Required 排序
    @SerializedName("link")
    public String link ;//String	Required 参考实现自行处理，例如{“name”：”value”}
    @SerializedName("linkType")
    public int linkType;//	int	Required 100外链(网页), 101 内链 (预留扩展)
    @SerializedName("picUrl")
    public String picUrl ;//	String	Required 轮播图
    @SerializedName("smallPicUrl")
    public String smallPicUrl ;//	String	Required 小图,没有则填 None
    @SerializedName("picTxt")
    public String picTxt ;//	String	Required 跑马灯文案,没有则填 None
    @SerializedName("buttonText")
    public String buttonText ;//	String	Required 跑马灯按钮文案", 没有则填 None
    @SerializedName("picLinkType")
    public int picLinkType ;//	int	Required 对应 linkType
    @SerializedName("picLink")
    public String picLink ;//String	Required 独立
    @SerializedName("taskId")
    public String taskId ;//String	id
    @SerializedName("title")
    public String title ;
}
