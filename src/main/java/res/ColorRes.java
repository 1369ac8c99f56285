/*
 * Holds colour ids for the privacy screen and the download button as static int fields. They are
 * read from the R class imported above, which is not the R that most of the other res holders use.
 */
package res;

import com.torviria.widget.components.R;

/** Colour resources for code that imports res.ColorRes: the privacy screen and the NFC download button. */
public final class ColorRes {
    public static final int vprivacy_normal_negative_textcolor = R.color.vprivacy_normal_negative_textcolor;
    public static final int vprivacy_checkbox_text_color = R.color.vprivacy_checkbox_text_color;
    public static final int vprivacy_backgroud_black_color = R.color.vprivacy_backgroud_black_color;
    public static final int vprivacy_app_name_color = R.color.vprivacy_app_name_color;
    public static final int vprivacy_app_slogan_color = R.color.vprivacy_app_slogan_color;
    public static final int vprivacy_app_privacy_color = R.color.vprivacy_app_privacy_color;
    /**
     * These three names differ from the resources they read: nfc_download_bg_cover,
     * nfc_download_bg_cover_alt and nfc_download_text_cover. A rename on either side must be made
     * on both.
     */
    public static final int colorBgCover = R.color.nfc_download_bg_cover;
    public static final int colorBgCoverAlt = R.color.nfc_download_bg_cover_alt;
    public static final int colorTextCover = R.color.nfc_download_text_cover;

    private ColorRes() {
    }
}
