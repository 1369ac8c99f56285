/*
 * Binds an item of show type 1 into a row with an optional text line and one small image. The
 * image is taken from the first entry of the item's image list. Items with any other show type are
 * logged and no view is changed.
 */
package com.vivo.wallet.adapter.information;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoItemBean;

import java.util.List;

public class HomeInfoOneImgViewHolder extends BaseHomeInformationViewHolder {

    private TextView contentTv;
    private ImageView imageView;

    public HomeInfoOneImgViewHolder(View itemView) {
        super(itemView);
        this.contentTv = findView(R.id.home_info_item_one_image_content_tv);
        this.imageView = findView(R.id.home_info_item_one_image_iv);
    }

    @Override
    public void bind(int pos, HomeInfoItemBean item) {
        super.bind(pos, item);
        final int showType = item.getShowType();
        if (1 != showType) {
            //数据出错
            LogUtils.w("HomeInfoOneImgViewHolder", "bindData err showType " + showType);
            return;
        }
        ImageLoadHelper.getInstance().setImageSize(context, imageView, R.dimen.home_info_one_img_width_normal, R.dimen.home_info_one_img_height_normal);
        ImageLoadHelper.getInstance().setTextSize(context, contentTv, R.dimen.home_info_item_content_text_size);
        String title = item.getTitle();
        List<String> imageList = item.getImageUrlList();
        // Starts as "", so a null or empty list still loads the placeholder. Only the first URL is
        // used and any further entries are ignored.
        String imageUrl = "";
        if (imageList != null && !imageList.isEmpty()) {
            imageUrl = imageList.get(0);
            imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        }
        // With no title, the text view is removed from layout instead of showing blank space.
        if (!TextUtils.isEmpty(title)) {
            contentTv.setText(title);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }

        // The tiny placeholder shows both while loading and on error, including when the URL is
        // "".
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.home_info_tiny_img_placeholder)
            .error(R.drawable.home_info_tiny_img_placeholder)
            .into(imageView);
    }
}
