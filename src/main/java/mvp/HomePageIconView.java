package mvp;

import com.vivo.wallet.bean.result.HomePageIconResult;

/** The home page icon grid. */
public interface HomePageIconView extends BaseView {
    /** @param fromCache true when the icons come from the local cache */
    void showHomePageIcons(HomePageIconResult result, boolean fromCache);

    void showLoadFailed(String code, String message);
}
