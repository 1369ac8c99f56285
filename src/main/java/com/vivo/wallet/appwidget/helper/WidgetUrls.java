package com.vivo.wallet.appwidget.helper;

/** Server paths of the book-keeping widgets (relative to the wallet base URL). */
public class WidgetUrls {
    public static class Api {
        /** Amounts of one widget type; params uid and componentType. */
        public static final String BOOK_KEEP_DATA = "/wallet/bookkeep/widget/data";
    }
}
