package res;

import com.vivo.pay.swing.R;

/** Resource ids (string) for code that imports res.BannerRes: Banner strings of the door-card screens. */
public final class BannerRes {

    private BannerRes() {
    }

    public static final int default_title = R.string.default_title;
}
