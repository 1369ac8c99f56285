/*
 * A recycler view with a switch that pads both sides by 16 dp and lets items scroll through that
 * padding.
 */
package com.vivo.wallet.base.component.view.vivo.responsive;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.wallet.base.utils.DensityUtils;

/** A recycler view that can indent its content from the screen edges (16 dp each side). */
public class WalletRecyclerView extends VRecyclerView {
    private boolean viewIndent;

    public WalletRecyclerView(Context context) {
        super(context);
    }

    public WalletRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turning the indent off sets both sides to 0, not to any padding the view had before.
     */
    public void setViewIndent(boolean indent) {
        this.viewIndent = indent;
        int side = indent ? DensityUtils.dp2px(getContext(), 16f) : 0;
        setPaddingRelative(side, getPaddingTop(), side, getPaddingBottom());
        // Clipping is off while indented, so items draw into the padding area as they scroll.
        setClipToPadding(!indent);
    }

    public boolean isViewIndent() {
        return viewIndent;
    }
}
