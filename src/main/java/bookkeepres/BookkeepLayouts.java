package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** Layouts of the two switch fragments, under the names the fragments use. */
public final class BookkeepLayouts {
    public static final int fragmentManageRecommend = R.layout.book_keep_fragment_recommend_detail;
    public static final int fragmentManageSmsEntry = R.layout.book_keep_fragment_manager_sms_entry;

    private BookkeepLayouts() {
    }
}
