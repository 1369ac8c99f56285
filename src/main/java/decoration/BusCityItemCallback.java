package decoration;

import android.view.View;

/** What the grouped city list's decoration asks of its host: the group of each row. */
public interface BusCityItemCallback {

    /** The title drawn over the group that the row at position starts. */
    String getGroupName(View titleView, int position);

    /** The id that tells groups apart; a new id starts a new group. */
    String getGroupId(int position);

    /** Whether the divider under the search box may show (false while a group title is pinned). */
    void onDividerStateChanged(Boolean show);
}
