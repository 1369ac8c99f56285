/*
 * A linear layout that caps its content width on wide screens by turning the extra width into
 * equal start and end padding on each measure. It restores its own padding when the width shrinks
 * again.
 */
package com.vivo.wallet.base.component.view.vivo.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.wallet.base.utils.DensityUtils;

/** A linear layout that keeps its content to the central columns on wide screens (side padding). */
public class WalletGridLinearLayout extends LinearLayout {
    /**
     * True while side padding is applied; the saved originals below are valid only then.
     */
    private boolean mSidePadded;
    private int mOrigPaddingStart;
    private int mOrigPaddingEnd;

    public WalletGridLinearLayout(Context context) {
        super(context);
    }

    public WalletGridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int max = DensityUtils.dp2px(getContext(), 840f);
        // An UNSPECIFIED width gives no usable size, so it is treated like a narrow one.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > max) {
            // If 840 dp comes to 840 px and the width is 1000 px, each side gets (1000 - 840) / 2
            // = 80 px.
            int side = (width - max) / 2;
            // The originals are saved only on the first padded pass, so later measures do not save
            // the side padding as if it were the original.
            if (!mSidePadded) {
                mOrigPaddingStart = getPaddingStart();
                mOrigPaddingEnd = getPaddingEnd();
                mSidePadded = true;
            }
            setPaddingRelative(side, getPaddingTop(), side, getPaddingBottom());
        } else if (mSidePadded) {
            mSidePadded = false;
            setPaddingRelative(mOrigPaddingStart, getPaddingTop(), mOrigPaddingEnd, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
