/*
 * Shrinks ViewPager2 pages as they move away from the centre, scaling from 1 at position 0 down to
 * scale at -1 and 1 and holding scale beyond.
 */
package com.vivo.pay.swing.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 左右页滑动缩放
 */
public class ScalePageTransformer implements ViewPager2.PageTransformer {

    /**
     * Smallest scale factor, reached at positions -1 and 1 and beyond.
     */
    private float scale = 0.85F; //最小缩放到0.xx

    public ScalePageTransformer() {
    }

    public ScalePageTransformer(float scale) {
        this.scale = scale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float pageWidth = page.getWidth();
        float pageHeight = page.getHeight();

        page.setPivotY(pageHeight / 2);
        page.setPivotX(pageWidth / 2);
        if (position < -1) {
            //[-Infinity,-1)
            //当前item已经滑出
            page.setScaleX(scale);
            page.setScaleY(scale);
            // 设置原点
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            //[-1,1]
            if (position < 0) {
                //[-1,0)
                float scaleFactor = scale + (1 - scale) * (1 + position);
                // 设置缩放比例
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // The pivot moves from the centre toward the right edge as the page slides left;
                // position -0.5 with scale 0.85 gives factor 0.925 and a pivot at 0.75 of the
                // width.
                page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
            }else {
                //即[0,1]
                //position越小成比例的放大
                float scaleFactor = scale + (1 - scale) * (1 - position);
                // 设置缩放比例
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // Here the pivot moves from the centre toward the left edge, so both neighbours
                // shrink toward the centre page.
                page.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
        } else {
            //(1,+Infinity]
            page.setPivotX(0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
