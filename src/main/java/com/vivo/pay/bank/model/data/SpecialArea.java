package com.vivo.pay.bank.model.data;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BannerVos;

import java.util.List;

/** The special-area banner row of the bank card page. */
public class SpecialArea extends BankCardData {

    public String cardId;
    public String title;
    /** Page opened by the row's header action. */
    public String link;
    /** Report source of the banner clicks. */
    public String source;
    public List<BannerVos> banners;

    @Override
    public int getItemViewType() {
        return BankResources.LayoutRes.TYPE_BANNER;
    }
}
