/*
 * Collects generated view ids of the bookkeeping media list, recommend detail and SMS entry
 * fragment layouts under camel-case names.
 */
package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** View ids of the bookkeeping fragment layouts. */
public final class IdRes {
    public static final int mediaListContent = R.id.media_list_content;
    public static final int mediaListDivider = R.id.media_list_divider;
    public static final int mediaListFirstText = R.id.media_list_first_text;
    public static final int mediaListRecycler = R.id.media_list_recycler;
    public static final int mediaListSecondText = R.id.media_list_second_text;
    /**
     * The recommendDetail and smsEntry constants hold the same R.id values that BookkeepIds
     * exposes under other names, so both holders point at the same views.
     */
    public static final int recommendDetailContent = R.id.recommend_detail_content;
    public static final int recommendDetailImageView = R.id.recommend_detail_image_view;
    public static final int recommendDetailSettingItem = R.id.recommend_detail_setting_item;
    public static final int smsEntryContent = R.id.sms_entry_content;
    public static final int smsEntryImageView = R.id.sms_entry_image_view;
    public static final int smsEntrySettingItem = R.id.sms_entry_setting_item;

    private IdRes() {
    }
}
