/*
 * Holds the generated layout id of the bookkeeping bill row under its resource name.
 */
package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** Layouts of the bookkeeping bindings. */
public final class BookKeepLayouts {
    public static final int book_keep_bill_detail_list_item1 = R.layout.book_keep_bill_detail_list_item1;

    private BookKeepLayouts() {
    }
}
