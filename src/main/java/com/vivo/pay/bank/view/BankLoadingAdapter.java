/*
 * ViewPager adapter that builds one page per image resource, each showing that image with the
 * title at the same index. The page count comes from imageResIds, so titles must be at least as
 * long, or instantiateItem fails with an index error.
 */
package com.vivo.pay.bank.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vivo.pay.bank.BankResources;

public class BankLoadingAdapter extends PagerAdapter {
    private int[] imageResIds;
    private int[] titles;

    public BankLoadingAdapter(int[] imageResIds, int[] titles) {
        this.imageResIds = imageResIds;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matching by identity works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View)object;
        container.removeView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated with no parent and is then added to the container manually.
        // destroyItem removes the same view when the pager discards the page.
        View view = LayoutInflater.from(container.getContext()).inflate(BankResources.LayoutRes.bank_loading_item, null, false);
        ImageView imageView = view.findViewById(BankResources.IdRes.loading_image);
        imageView.setImageResource(imageResIds[position]);
        TextView textView = view.findViewById(BankResources.IdRes.loading_text);
        textView.setText(titles[position]);
        container.addView(view);
        return view;
    }
}
