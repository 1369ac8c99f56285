package res;

/** Resource ids for the swipe helpers that import res.R (notifications and animation downloads). */
public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int vivo_ic_swing_bus_rec = com.vivo.pay.swing.R.drawable.vivo_ic_swing_bus_rec;
    }

    public static final class string {
        public static final int enter_subway_no_exit_subway = com.vivo.pay.swing.R.string.enter_subway_no_exit_subway;
        public static final int open_value_download_anim_fail = com.vivo.pay.swing.R.string.open_value_download_anim_fail;
        public static final int open_value_nfc_source_download_anim_file_sha_256_not_match = com.vivo.pay.swing.R.string.open_value_nfc_source_download_anim_file_sha_256_not_match;
        public static final int open_value_nfc_source_unzip_anim_file_exception = com.vivo.pay.swing.R.string.open_value_nfc_source_unzip_anim_file_exception;
        public static final int open_value_nfc_source_unzip_anim_file_fail = com.vivo.pay.swing.R.string.open_value_nfc_source_unzip_anim_file_fail;
        public static final int swing_bus_not_exit_subway_notification_content = com.vivo.pay.swing.R.string.swing_bus_not_exit_subway_notification_content;
        public static final int swing_bus_not_exit_subway_notification_title = com.vivo.pay.swing.R.string.swing_bus_not_exit_subway_notification_title;
    }
}
