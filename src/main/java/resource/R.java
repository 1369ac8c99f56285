package resource;

/** Resources of the card-picture helpers. */
public final class R {
    private R() {
    }

    public static final class color {
        public static final int biz_phone_default_nfc_color = com.vivo.pay.swing.R.color.biz_phone_default_nfc_color;
    }

    public static final class drawable {
        public static final int ic_nfccard_bg = com.vivo.pay.swing.R.drawable.ic_nfccard_bg;
    }
}
