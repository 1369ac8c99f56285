/*
 * Holds the generated layout ids of three bookkeeping fragments under their resource names; the
 * first two equal BookkeepLayouts' fragment constants.
 */
package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** Layouts of the bookkeeping fragments. */
public final class LayoutRes {
    public static final int book_keep_fragment_manager_sms_entry = R.layout.book_keep_fragment_manager_sms_entry;
    public static final int book_keep_fragment_recommend_detail = R.layout.book_keep_fragment_recommend_detail;
    public static final int fragment_media_list = R.layout.fragment_media_list;

    private LayoutRes() {
    }
}
