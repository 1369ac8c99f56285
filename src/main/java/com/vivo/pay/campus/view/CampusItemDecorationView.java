package com.vivo.pay.campus.view;

import android.content.Context;
import android.view.View;

import com.vivo.pay.buscard.view.BusCityItemDecorationView;

import java.util.List;

import decoration.BusCityItemCallback;

/**
 * Letter titles over the A-Z campus list (same drawing as the bus-card city list): a new title
 * starts where the header tag changes.
 */
public class CampusItemDecorationView extends BusCityItemDecorationView {

    /** The letter (group tag) of the campus at a list position. */
    public interface HeaderTagProvider {
        String getHeaderTag(View view, int position);
    }

    public CampusItemDecorationView(Context context, List<?> campuses, final HeaderTagProvider provider) {
        super(context, campuses, new BusCityItemCallback() {
            @Override
            public String getGroupName(View titleView, int position) {
                return provider.getHeaderTag(titleView, position);
            }

            @Override
            public String getGroupId(int position) {
                return provider.getHeaderTag(null, position);
            }

            @Override
            public void onDividerStateChanged(Boolean show) {
                // the campus list has no divider to hide
            }
        });
    }
}
