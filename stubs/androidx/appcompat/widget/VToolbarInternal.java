// Stand-in for the maker's appcompat fork toolbar (androidx.appcompat.widget.VToolbarInternal). Callers
// use only its menu-item click callback type.
package androidx.appcompat.widget;

import android.view.MenuItem;

public class VToolbarInternal {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
