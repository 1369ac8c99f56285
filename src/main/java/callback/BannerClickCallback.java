package callback;

import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;

/** A banner of the door-card page was tapped (position in the banner row). */
public interface BannerClickCallback extends banner.OnBannerClickListener {
}
