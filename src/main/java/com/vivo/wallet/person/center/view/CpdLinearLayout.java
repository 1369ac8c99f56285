/*
 * Linear layout that reports a tap to a listener, passing both local and raw coordinates, and
 * decides on its own whether the finger moved too far. At ACTION_DOWN it stores the start point.
 * At ACTION_UP it compares the end point with the touch slop and calls the listener only if both
 * axes stayed under it. The touch listener returns false, so normal touch handling still follows.
 */
package com.vivo.wallet.person.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.drawable.ColorBackgroundDrawable;
import com.vivo.expose.view.ExposableLinearLayout;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.person.center.PersonCenterIds;

public class CpdLinearLayout extends ExposableLinearLayout {

    private OnCpdViewClickListener mCpdViewClickListener;
    private float mDownX;
    private float mDownY;
    /**
     * The 10 px value is a fallback, replaced by the system's scaled touch slop when a context is
     * available.
     */
    private float gapTouchSlop = 10;

    public CpdLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CpdLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public CpdLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        if (context != null && ViewConfiguration.get(context) != null) {
            gapTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
        setBackground(new ColorBackgroundDrawable(context,
                BaseLib.getContext().getColor(PersonCenterIds.color.cpd_item_background)));
        // An empty click listener still makes the view clickable, so the later events of a
        // gesture, including ACTION_UP, keep coming to this view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                onTouchEvent(event);
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    mDownX = x;
                    mDownY = y;
                } else if (action == MotionEvent.ACTION_UP) {
                    // only a tap within the touch slop counts as a click
                    if (Math.abs(x - mDownX) < gapTouchSlop && Math.abs(y - mDownY)
                            < gapTouchSlop && mCpdViewClickListener != null) {
                        // Example with a slop of 10: down at (100, 200) and up at (105, 208) gives
                        // 5 and 8, both under 10, so the listener fires. Up at (100, 215) gives 15
                        // on the y axis, so it does not.
                        mCpdViewClickListener.onViewClickListener(CpdLinearLayout.this,
                                x, y, event.getRawX(), event.getRawY());
                    }
                }
                return false;
            }
        });
    }

    public void setCpdViewClickListener(OnCpdViewClickListener listener) {
        this.mCpdViewClickListener = listener;
    }

}
