/*
 * Builds one ViewPager page per ProductDtoItem. instantiateItem inflates the page and sizes the
 * image through CardUtils. It sets fonts, spoken text and expose data chosen by pageType, loads
 * either the bundled default picture or the item URL with rounded corners, and shows the amount
 * and button text only when they are present. Tapping a page routes to the item's skip URL and
 * reports the click with a 1-based position. getItemPosition returns POSITION_NONE, so a data-set
 * change makes the pager recreate every page.
 */
package com.vivo.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.expose.view.ExposableRelativeLayout;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.listener.CustomClickListener;
import com.vivo.wallet.helper.CardUtils;
import com.vivo.wallet.helper.InformationReadManager;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.helper.ExposeEvent;
import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.base.utils.FontUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.ProductDtoItem;
import com.vivo.wallet.resources.utils.UrlRouter;
import com.vivo.wallet.resources.utils.AccessibilityUtils;
import com.vivo.wallet.resources.utils.SkipRouter;

import java.util.List;

public class ProductRecommendPagerAdapter extends PagerAdapter {
    /**
     * Read directly by getCount and instantiateItem, so it must be non-null. Items are changed in
     * place through setItemPos.
     */
    private List<ProductDtoItem> productList;
    private Activity activity;
    private String pageType;

    public ProductRecommendPagerAdapter(Activity activity, List<ProductDtoItem> productList, String pageType) {
        this.activity = activity;
        this.productList = productList;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("ProductRecommendPagerAdapter", "instantiateItem position=" + position);
        // Pages are inflated with the activity while the network is available, and with BaseLib's
        // context otherwise.
        Context context = NetworkUtils.isAvailable(activity) ? activity : BaseLib.getContext();
        ExposableRelativeLayout layout = (ExposableRelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_rec_item_loan_layout, container, false);

        RelativeLayout loanBackgroundItem = layout.findViewById(R.id.loan_recommend_item_background);
        ImageView imag = layout.findViewById(R.id.card_image);

        //设置view宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imag.getLayoutParams();
        // The image width depends on whether there is more than one product. The height does not.
        params.width = CardUtils.getRecommendImageWidth(context, productList.size() > 1);
        params.height = CardUtils.getRecommendImageHeight(context);
        imag.setLayoutParams(params);
        TextView mLoanRecommendAmountTv = layout.findViewById(R.id.loan_recommend_subtitle_tv);
        mLoanRecommendAmountTv.setTypeface(FontUtils.getTypeface(FontUtils.FONT_PATH, FontUtils.FONT_WEIGHT));

        TextView mLoanRecommendBtn = layout.findViewById(R.id.loan_recommend_btn);
        mLoanRecommendBtn.setTypeface(Typeface.DEFAULT_BOLD);
        final ProductDtoItem item = productList.get(position);
        // Records the page index on the shared item itself. The click report below uses position +
        // 1.
        item.setItemPos(position);

        imag.setAccessibilityDelegate(new View.AccessibilityDelegate());
        // An empty accessible text falls back to the network-error talkback string before
        // formatting.
        String accessibleText = TextUtils.isEmpty(item.getAccessibleText())? BaseLib.getContext().getString(R.string.common_talkback_error_network):item.getAccessibleText();
        imag.setContentDescription(AccessibilityUtils.formatDescription(accessibleText));

        // A pageType other than "loan" or "insurance" binds no expose data.
        if ("loan".equals(pageType)) {
            layout.bindExposeData(ExposeEvent.LOAN_RECOMMEND, item);
        } else if ("insurance".equals(pageType)) {
            layout.bindExposeData(ExposeEvent.INSURANCE_RECOMMEND, item);
        }
        if (item.isDefault()) {
            imag.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home_rec_loan_single_pic_default));
        } else {
            // The 16dp corner radius is passed through ImageLoadHelper.scale when scaling is
            // enabled, so the corners match the scaled layout.
            int defaultCorner = context.getResources().getDimensionPixelSize(R.dimen.common_dimen_dp_16);

            ImageLoadHelper imageLoadHelper = ImageLoadHelper.getInstance();
            if (imageLoadHelper.isScaleEnabled()) {
                defaultCorner = imageLoadHelper.scale(defaultCorner);
            }

            Glide.with(context).load(item.getPicUrl())
                    .error(R.drawable.product_recommend_error_pic)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(defaultCorner)))
                    .into(imag);
        }

        // An empty amount hides the view. Its top margin is replaced only when scaling is enabled;
        // otherwise the layout's own margin stays.
        if (!TextUtils.isEmpty(item.getAmount())) {
            mLoanRecommendAmountTv.setVisibility(View.VISIBLE);
            mLoanRecommendAmountTv.setText(item.getAmount());
            if (ImageLoadHelper.getInstance().isScaleEnabled()) {
                RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) mLoanRecommendAmountTv.getLayoutParams();
                ImageLoadHelper imageLoadHelper = ImageLoadHelper.getInstance();
                int topMargin = imageLoadHelper.scale(context.getResources().getDimensionPixelSize(R.dimen.home_loan_recommend_top_margin));
                relativeLayoutParam.topMargin = topMargin;
                mLoanRecommendAmountTv.setLayoutParams(relativeLayoutParam);
            }
        } else {
            mLoanRecommendAmountTv.setVisibility(View.GONE);
        }

        // Works like the amount view: an empty title hides the button, and the 60dp top and 18dp
        // right margins are scaled in only when scaling is enabled.
        if (!TextUtils.isEmpty(item.getButtonTitle())) {
            mLoanRecommendBtn.setVisibility(View.VISIBLE);
            mLoanRecommendBtn.setText(item.getButtonTitle());
            if (ImageLoadHelper.getInstance().isScaleEnabled()) {
                RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) mLoanRecommendBtn.getLayoutParams();
                ImageLoadHelper imageLoadHelper = ImageLoadHelper.getInstance();
                int topMargin = imageLoadHelper.scale(context.getResources().getDimensionPixelSize(R.dimen.common_dimen_dp_60));
                relativeLayoutParam.topMargin = topMargin;
                int rightMargin = imageLoadHelper.scale(context.getResources().getDimensionPixelSize(R.dimen.common_dimen_dp_18));
                relativeLayoutParam.rightMargin = rightMargin;
                mLoanRecommendBtn.setLayoutParams(relativeLayoutParam);
            }
        } else {
            mLoanRecommendBtn.setVisibility(View.GONE);
        }

        // On click, the skip URL is preprocessed before the jump, the jump uses BaseLib's context,
        // and the click is reported with the 1-based position and pageType.
        loanBackgroundItem.setOnClickListener(new CustomClickListener(activity) {
            @Override
            public void onCustomClick(View view, String isFromFakeHomePage) {
                UrlRouter.preProcess(item.getSkipUrl(), true);
                SkipRouter.jump(BaseLib.getContext(), item.getSkipType(), item.getSkipUrl(), true);
                InformationReadManager.getInstance().reportClick(item, position + 1, pageType);
            }
        });

        View view = layout;
        view.setTag(position);
        // addView needs a view without a parent, so any existing parent gives it up first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.e("ProductRecommendPagerAdapter", "destroyItem position=" + position + ", object=" + object);
        // The object is the view that instantiateItem returned, which is why isViewFromObject can
        // compare by identity.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
