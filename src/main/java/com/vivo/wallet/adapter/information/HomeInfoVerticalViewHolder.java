/*
 * Binds an item whose show type picks one of three layouts under an optional title: title only
 * (0), a row of three small images (2), or one big image with an optional play icon (3). Any other
 * show type hides the whole row. bind sets the title first and then switches on show type, and
 * each helper sets which image area is visible. An exception from any branch is caught in bind
 * rather than passed on to the RecyclerView.
 */
package com.vivo.wallet.adapter.information;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoItemBean;

import java.util.List;

/**
 * 首页信息流 垂直布局
 */
public class HomeInfoVerticalViewHolder extends BaseHomeInformationViewHolder {

    private TextView contentTv;
    private ImageView bigImageView;
    /**
     * Shown only over the big image, and only when the item's video flag is set.
     */
    private final ImageView playIcon;
    /**
     * Holds the three small images and is resized as one block, not image by image.
     */
    private LinearLayout threeImgLayout;
    private ImageView leftImageView;
    private ImageView middleImageView;
    private ImageView rightImageView;

    public HomeInfoVerticalViewHolder(View itemView) {
        super(itemView);
        //标题
        this.contentTv = findView(R.id.home_info_item_content_tv);
        //大图
        this.bigImageView = findView(R.id.home_info_item_big_one_image_iv);
        this.playIcon = findView(R.id.home_info_item_big_preview_play);
        //三图
        this.threeImgLayout = findView(R.id.home_info_item_three_img_module);
        this.leftImageView = findView(R.id.home_info_item_three_img_left_iv);
        this.middleImageView = findView(R.id.home_info_item_three_img_middle_iv);
        this.rightImageView = findView(R.id.home_info_item_three_img_right_iv);

    }

    @Override
    public void bind(int pos, HomeInfoItemBean item) {
        super.bind(pos, item);
        final int showType = item.getShowType();
        String title = item.getTitle();
        List<String> imageList = item.getImageUrlList();
        ImageLoadHelper.getInstance().setTextSize(context, contentTv, R.dimen.home_info_item_content_text_size);

        if (!TextUtils.isEmpty(title)) {
            contentTv.setText(title);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        try {
            switch (showType) {
                case 0:
                    //纯标题
                    threeImgLayout.setVisibility(View.GONE);
                    bigImageView.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    bindThreeImages(imageList);
                    break;
                case 3:
                    openOriginalUrl(item);
                    break;
                default:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            // Clears the cache entry under home_information_data_cache_key and hides the row.
            DataCacheUtils.clearCache("home_information_data_cache_key", "", false);
            itemView.setVisibility(View.GONE);
        }
    }

    private void bindThreeImages(List<String> imgUrlList) {
        // Only null is rejected here. An empty list passes and loads placeholders into all three
        // slots.
        if (imgUrlList == null) {
            LogUtils.w("HomeInfoVerticalViewHolder", "setThreeImgView imgUrlList is null or empty showType: 2 three img");
            threeImgLayout.setVisibility(View.GONE);
            return;
        }
        ImageLoadHelper.getInstance().setImageSize(context, threeImgLayout, R.dimen.home_info_three_img_total_width_normal, R.dimen.home_info_three_img_height_normal);
        // Missing slots stay "". Example: with a two-URL list, left and middle are filled and
        // right keeps "", so it shows the placeholder.
        String leftUrl = "", middleUrl = "", rightUrl = "";
        if (imgUrlList.size() >= 1) {
            if (imgUrlList.size() >= 2) {
                if (imgUrlList.size() < 3) {
                    leftUrl = imgUrlList.get(0);
                    middleUrl = imgUrlList.get(1);
                } else {
                    leftUrl = imgUrlList.get(0);
                    middleUrl = imgUrlList.get(1);
                    rightUrl = imgUrlList.get(2);
                }
            } else {
                leftUrl = imgUrlList.get(0);
            }
        }
        // Null or empty entries taken from the list are also normalized to "".
        leftUrl = TextUtils.isEmpty(leftUrl) ? "" : leftUrl;
        middleUrl = TextUtils.isEmpty(middleUrl) ? "" : middleUrl;
        rightUrl = TextUtils.isEmpty(rightUrl) ? "" : rightUrl;

        Glide.with(context)
            .load(leftUrl)
            .placeholder(R.drawable.home_info_tiny_img_placeholder)
            .error(R.drawable.home_info_tiny_img_placeholder)
            .into(leftImageView);
        Glide.with(context)
            .load(middleUrl)
            .placeholder(R.drawable.home_info_tiny_img_placeholder)
            .error(R.drawable.home_info_tiny_img_placeholder)
            .into(middleImageView);
        Glide.with(context)
            .load(rightUrl)
            .placeholder(R.drawable.home_info_tiny_img_placeholder)
            .error(R.drawable.home_info_tiny_img_placeholder)
            .into(rightImageView);
        // Visibility is set after the loads, so only the three-image area shows.
        threeImgLayout.setVisibility(View.VISIBLE);
        bigImageView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
    }

    private void openOriginalUrl(HomeInfoItemBean bean) {
        List<String> imgUrlList = bean.getImageUrlList();
        final int showType = bean.getShowType();
        // The first URL must be non-empty; otherwise the method returns before changing any view's
        // size, image or visibility.
        if (imgUrlList == null || imgUrlList.isEmpty() || TextUtils.isEmpty(imgUrlList.get(0))) {
            LogUtils.w("HomeInfoVerticalViewHolder", "bindData imgUrl is null or empty showType: " + showType);
            return;
        }
        ImageLoadHelper.getInstance().setImageSize(context, bigImageView, R.dimen.home_info_big_img_width_normal, R.dimen.home_info_big_img_height_normal);
        String imgUrl = imgUrlList.get(0);
        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        Glide.with(context)
            .load(imgUrl)
            .placeholder(R.drawable.home_info_big_img_placeholder)
            .error(R.drawable.home_info_big_img_placeholder)
            .into(bigImageView);
        threeImgLayout.setVisibility(View.GONE);
        bigImageView.setVisibility(View.VISIBLE);
        // The play icon follows the item's video flag, which is reset on every bind of this
        // layout.
        if (bean.getVideo()) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }

}
