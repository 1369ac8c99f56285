package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** View ids of the two switch fragments, under the names the fragments use. */
public final class BookkeepIds {
    public static final int manageRecommendContent = R.id.recommend_detail_content;
    public static final int manageRecommendItem = R.id.recommend_detail_setting_item;
    public static final int smsEntryContent = R.id.sms_entry_content;
    public static final int smsEntryIcon = R.id.sms_entry_image_view;
    public static final int smsEntryItem = R.id.sms_entry_setting_item;

    private BookkeepIds() {
    }
}
