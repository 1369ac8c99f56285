/*
 * Sets per-row spacing for a RecyclerView that mixes cloud, title and two-column banner rows,
 * choosing offsets from each row's view type and adapter position. Negative offsets pull a row up
 * or sideways into its neighbour's space so that rows overlap, and rows of any other type get no
 * offsets set here.
 */
package com.vivo.pay.bank.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.LogUtil;

/**
 * 基础的列表间隔处理类
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int titleSpacing; //title上下间隔
    private int titleLeftSpacing; //标题左侧间隔
    private int cloudSpacing; //云朵上下的间隔
    private int titleRightSpacing; //标题右侧间隔
    private int bannerOuterSpacing; //banner外侧间隔
    private int bannerInnerSpacing; //banner内侧间隔
    /**
     * Subtracted from twice cloudSpacing to give the top offset of the cloud at position 1.
     */
    private float cloudTopOffset; //云朵顶部偏移

    public SpacesItemDecoration(int titleSpacing, int titleLeftSpacing, int titleRightSpacing, int cloudSpacing,
                                float cloudTopOffset, int bannerOuterSpacing, int bannerInnerSpacing) {
        this.titleSpacing = titleSpacing;
        this.titleLeftSpacing = titleLeftSpacing;
        this.titleRightSpacing = titleRightSpacing;
        this.cloudSpacing = cloudSpacing;
        this.cloudTopOffset = cloudTopOffset;
        this.bannerOuterSpacing = bannerOuterSpacing;
        this.bannerInnerSpacing = bannerInnerSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int itemViewType = layoutManager.getItemViewType(view);
        int allCount = layoutManager.getItemCount();

        if (itemViewType == BankResources.LayoutRes.TYPE_CLOUD) {
            LogUtil.i("SpacesItemDecoration", "getItemOffsets " + pos + " , cloud");
            // Only position 1 gets a positive top, e.g. cloudSpacing 10 and cloudTopOffset 4 give
            // 16; later clouds are pulled up by cloudSpacing, and only the last row gets space
            // below.
            if (pos == 1) {
                outRect.top = (int) (cloudSpacing * 2 - cloudTopOffset);
            } else {
                outRect.top = cloudSpacing * -1;
            }

            if (pos == allCount - 1) {
                outRect.bottom = cloudSpacing;
            } else {
                outRect.bottom = 0;
            }
        } else if (itemViewType == BankResources.LayoutRes.TYPE_TITLE) {
            LogUtil.i("SpacesItemDecoration", "getItemOffsets " + pos + " , title");

            // Twice titleSpacing goes above and nothing below, so the next row sits right under
            // the title.
            outRect.top = titleSpacing * 2;

            outRect.left = titleLeftSpacing;
            outRect.right = titleRightSpacing;
            outRect.bottom = 0;
        } else if (itemViewType == BankResources.LayoutRes.TYPE_BANNER) {
            LogUtil.i("SpacesItemDecoration", "getItemOffsets " + pos + " , banner " + bannerInnerSpacing + " ," + allCount);

            // 检查是否有 Title
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // A title is detected only at adapter position 1.
            boolean hasTitle = (adapter != null) && (allCount > 1) &&
                    (adapter.getItemViewType(1) == BankResources.LayoutRes.TYPE_TITLE);

            // basePos is 1 with a title and 0 without; leftParity = basePos ^ 1 puts even
            // positions in the left column when a title is at 1 (banners from 2) and odd positions
            // there otherwise (banners from 1).
            int basePos = hasTitle ? 1 : 0; // banner数据列表中的起始位置（跳过Title）

            // 左列banner位置的奇偶性
            int leftParity = basePos ^ 1;

            // left 和 right 设置：按奇偶性
            if (pos % 2 == leftParity) {
                // 左列
                outRect.left = bannerInnerSpacing;
                // The inner edge gets bannerInnerSpacing and the outer edge is pulled out by
                // bannerOuterSpacing.
                outRect.right = bannerOuterSpacing * -1;
            } else {
                // 右列
                outRect.left = bannerOuterSpacing * -1;
                outRect.right = bannerInnerSpacing;
            }

            // top 设置：靠前的banner留出上间距，其余向上收紧
            if (pos > 3 - leftParity) {
                // Rows after the first are pulled up by cloudSpacing; by the test pos > 3 -
                // leftParity, the first row that keeps cloudSpacing above is positions 2 and 3
                // with a title, or 1 and 2 without.
                outRect.top = cloudSpacing * -1;
            } else {
                outRect.top = cloudSpacing;
            }

            // bottom 设置：最后一个，或与其同一行的倒数第二个时，加 bottom
            boolean isLastItem = (pos == allCount - 1);
            // allCount - 1 - basePos counts the banners when they fill every position after
            // basePos; an even count means the last row is full, so its second-last banner also
            // gets bottom space, e.g. a title plus 4 banners at 2 to 5 with allCount 6 gives
            // bottom space to positions 4 and 5.
            boolean isSecondLastBanner = (pos == allCount - 2) && ((allCount - 1 - basePos) % 2 == 0);
            if (isLastItem || isSecondLastBanner) {
                outRect.bottom = cloudSpacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }

}
