package com.vivo.adsdk.ads.view.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The "dislike" control of an ad: shows a custom view; a tap on it offers the dislike reasons and
 * the reason picked is reported to the {@link DislikeCallback}.
 */
public class DislikeLayout extends FrameLayout {

    /** Hears the reason picked (its id). */
    public interface DislikeCallback {
        void onSelectedItem(String dataId);
    }

    private static final String[] DEFAULT_REASONS = {"不感兴趣", "内容质量差", "重复推荐"};

    private IFeedAdResponse response;
    private final List<String> reasons = new ArrayList<>();
    private DislikeCallback callback;

    public DislikeLayout(Context context) {
        this(context, null);
    }

    public DislikeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DislikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this::showReasons);
    }

    /** The ad disliked, a source tag, and the reasons to offer (null: the default ones). */
    public void setFeedback(IFeedAdResponse response, String source, List<String> reasonList, Object extra) {
        this.response = response;
        reasons.clear();
        if (reasonList != null && !reasonList.isEmpty()) {
            reasons.addAll(reasonList);
        } else {
            for (String r : DEFAULT_REASONS) {
                reasons.add(r);
            }
        }
    }

    public IFeedAdResponse getResponse() {
        return response;
    }

    /** Shows {@code view} as the control and reports the pick to {@code callback}. */
    public void setCustomView(View view, DislikeCallback callback) {
        this.callback = callback;
        removeAllViews();
        if (view != null) {
            addView(view);
            view.setOnClickListener(this::showReasons);
        }
    }

    private void showReasons(View anchor) {
        if (reasons.isEmpty()) {
            setFeedback(response, null, null, null);
        }
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < reasons.size(); i++) {
            menu.getMenu().add(Menu.NONE, i, i, reasons.get(i));
        }
        menu.setOnMenuItemClickListener(item -> {
            if (callback != null) {
                callback.onSelectedItem(String.valueOf(item.getItemId()));
            }
            return true;
        });
        menu.show();
    }
}
