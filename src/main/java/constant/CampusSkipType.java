package constant;

/** How a campus without the wallet card is reached (CampusInfoModel.skipType). */
public final class CampusSkipType {
    /** Download the school's app from the app store. */
    public static final int SKIP_MARKET = 1;
    /** Download and install the app from its download address. */
    public static final int SKIP_INSTALL = 2;
    /** Only show a tip about how to get the card. */
    public static final int SKIP_TIP = 3;
    /** Open the school's web site in the browser. */
    public static final int SKIP_BROWSER = 4;

    private CampusSkipType() {
    }
}
