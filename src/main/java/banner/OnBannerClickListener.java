package banner;

import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;

/** A banner of a card page was tapped (position in the banner row). */
public interface OnBannerClickListener {
    void onBannerClick(CardsBannerRspInfosBean banner, int position);
}
