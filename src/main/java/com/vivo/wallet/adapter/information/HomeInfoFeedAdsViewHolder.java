/*
 * Binds feed advertisements from the ad SDK into home-feed rows, choosing one of four layouts by
 * the holder's item view type. bind first runs the base class binding, then picks a binder for
 * view types 11 to 14. Any other type hides the row, including view type 10, which create2 also
 * maps to this class. Each binder reads the item's IFeedAdResponse, fills text, images and the
 * install button, sets up the dislike control, and ends by calling registerView with the
 * container, the click views and the install button as the interactive view. All four binders
 * share isValidAdStyle, which decides whether the app-info area or button shows, and
 * updateAdButton, which decides what the button says.
 */
package com.vivo.wallet.adapter.information;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.ads.view.VivoNativeAdContainer;
import com.vivo.adsdk.ads.view.dislike.DislikeLayout;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoItemBean;
import com.vivo.wallet.walletresources.component.WalletFeedAdButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯信息流广告
 */
public class HomeInfoFeedAdsViewHolder extends BaseHomeInformationViewHolder {

    /**
     * Called from the large-image dislike callback with the position captured at bind time; the
     * other three binders never call it.
     */
    public interface DislikeListener{
        void onDislike(int position);
    }

    /**
     * Set through setDislikeListener. It must be set before a user picks a dislike option on a
     * large-image ad, because that callback calls it directly.
     */
    private DislikeListener listener;

    public HomeInfoFeedAdsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, HomeInfoItemBean homeInfoItemBean){
        // When the item's informationType is 1, this also attaches the common-info labels, expose
        // data and click listener before the ad binding below.
        super.bind(position, homeInfoItemBean);
        // The binder is chosen by the holder's view type, fixed when create2 built it, not by
        // anything in the item.
        switch(getItemViewType()) {
            case 11:
                bindLargeImageAd(homeInfoItemBean,position);
                break;
            case 12:
                bindTinyImageAd(homeInfoItemBean);
                break;
            case 13:
                bindThreeImageAd(homeInfoItemBean);
                break;
            case 14:
                bindVideoAd(homeInfoItemBean);
                break;
            default:
                // Hides the whole row for view type 10 and for any type this switch does not list.
                itemView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 单图广告
     */
    private void bindLargeImageAd(HomeInfoItemBean itemBean,final int position) {
        final IFeedAdResponse adData = itemBean.getFeedAdResponse();
        // Without an ad response the binder returns before touching any view, so the row keeps its
        // current content and nothing is registered with the SDK.
        if(adData == null) {
            LogUtils.w("HomeInfoFeedAdsViewHolder","showBigImage response is null");
            return;
        }

        VivoNativeAdContainer adContainer = (VivoNativeAdContainer) getView(R.id.ad_container);
        final TextView descTv = (TextView) getView(R.id.feed_ad_desc_tv);
        final ImageView largeImg1280_720_iv = (ImageView) getView(R.id.feed_ad_large_img_1280_720_iv);
        final ImageView largeImg640_330_iv = (ImageView) getView(R.id.feed_ad_large_img_640_330_iv);
        final ImageView largeImg640_264_iv = (ImageView) getView(R.id.feed_ad_large_img_640_264_iv);
        //底部广告
        RelativeLayout feedAdsFooterLayout = (RelativeLayout) getView(R.id.home_info_feed_ads_large_img_footer_layout);
        //安装按钮
        WalletFeedAdButton installBtn = (WalletFeedAdButton) getView(R.id.feed_ad_install_tv);
        //dislike按钮布局
        DislikeLayout dislikeLayout = (DislikeLayout) getView(R.id.dislike_button);
        //title和安装
        String desc = adData.getDesc();
        // An empty or null description hides the text view rather than leaving it blank.
        if(!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            descTv.setVisibility(View.VISIBLE);
        } else {
            descTv.setVisibility(View.GONE);
        }

        // Only ad styles accepted by isValidAdStyle show the install button, and its label comes
        // from updateAdButton.
        if(isValidAdStyle(adData)) {
            installBtn.setVisibility(View.VISIBLE);
            updateAdButton(installBtn,adData);
        } else {
            installBtn.setVisibility(View.GONE);
        }

        // The footer is widened to the same normal big-image width dimension that the images below
        // use.
        ImageLoadHelper.getInstance().adjustWidth(BaseLib.getContext(),feedAdsFooterLayout,R.dimen.home_info_big_img_width_normal);
        ImageLoadHelper.getInstance().adjustTextSize(context,descTv,R.dimen.home_info_item_content_text_size);

        // Only the first material URL is shown. The dimension type picks which of the three image
        // views receives it; that view is sized to the normal width and its own height resource,
        // and the other two are hidden. For example, a dimension string containing 640*330 gives
        // type 2, so largeImg640_330_iv is loaded and becomes the only click view.
        List<String> urls = adData.getMaterialUrls();
        List<View> clickViews = new ArrayList<>();
        if(urls != null && urls.size() > 0) {
            String imgUrl = urls.get(0);
            int imgTypeDim = getLargeImageDimType(adData);
            // getLargeImageDimType returns only 1, 2 or 3, so exactly one case runs and clickViews
            // ends up holding one image.
            switch (imgTypeDim){
                case 1:
                    ImageLoadHelper.getInstance().adjustSize(context, largeImg1280_720_iv,
                            R.dimen.home_info_big_img_width_normal,R.dimen.home_info_feed_ad_img_height_1280_720);
                    Glide.with(context).load(imgUrl).placeholder(R.drawable.home_info_big_img_placeholder).error(R.drawable.home_info_big_img_placeholder).into(largeImg1280_720_iv);
                    largeImg1280_720_iv.setVisibility(View.VISIBLE);
                    largeImg640_330_iv.setVisibility(View.GONE);
                    largeImg640_264_iv.setVisibility(View.GONE);
                    clickViews.add(largeImg1280_720_iv);
                    break;
                case 2:
                    ImageLoadHelper.getInstance().adjustSize(context, largeImg640_330_iv,
                            R.dimen.home_info_big_img_width_normal,R.dimen.home_info_feed_ad_img_height_640_330);
                    Glide.with(context).load(imgUrl).placeholder(R.drawable.home_info_big_img_placeholder).error(R.drawable.home_info_big_img_placeholder).into(largeImg640_330_iv);
                    largeImg640_330_iv.setVisibility(View.VISIBLE);
                    largeImg1280_720_iv.setVisibility(View.GONE);
                    largeImg640_264_iv.setVisibility(View.GONE);
                    clickViews.add(largeImg640_330_iv);
                    break;
                case 3:
                    ImageLoadHelper.getInstance().adjustSize(context, largeImg640_264_iv,
                            R.dimen.home_info_big_img_width_normal,R.dimen.home_info_feed_ad_img_height_640_264);
                    Glide.with(context).load(imgUrl).placeholder(R.drawable.home_info_big_img_placeholder).error(R.drawable.home_info_big_img_placeholder).into(largeImg640_264_iv);
                    largeImg640_264_iv.setVisibility(View.VISIBLE);
                    largeImg1280_720_iv.setVisibility(View.GONE);
                    largeImg640_330_iv.setVisibility(View.GONE);
                    clickViews.add(largeImg640_264_iv);
                    break;
            }

        } else {
            // With no material URLs all three images are hidden, and clickViews is passed to
            // registerView empty.
            largeImg1280_720_iv.setVisibility(View.GONE);
            largeImg640_330_iv.setVisibility(View.GONE);
            largeImg640_264_iv.setVisibility(View.GONE);
        }

        // The response is passed with an empty string and two nulls. The custom dislike view is a
        // fresh FrameLayout holding only the dislike icon, built again on every bind.
        dislikeLayout.setFeedback(adData, "", null, null);
        FrameLayout view = new FrameLayout(context);
        ImageView dislikeIcon = new ImageView(context);
        dislikeIcon.setImageResource(R.drawable.home_info_ad_dislike_button_icon);
        view.addView(dislikeIcon);
        dislikeLayout.setCustomView(view, new DislikeLayout.DislikeCallback() {
            @Override
            public void onSelectedItem(String dataId) {
                // Reports the position captured when this row was bound, which the listener
                // receives as an int.
                listener.onDislike(position);
            }
        });
        List<View> interactViews = new ArrayList<>();
        interactViews.add(installBtn);
        // Registers the response with the container, the single image chosen above as the click
        // view, the install button as the interactive view, and the dislike layout.
        adData.registerView(adContainer, clickViews, interactViews, dislikeLayout);
    }

    /**
     * 小图广告
     */
    private void bindTinyImageAd(HomeInfoItemBean itemBean) {

        VivoNativeAdContainer adContainer = (VivoNativeAdContainer) getView(R.id.ad_container);
        TextView titleTv = (TextView) getView(R.id.title);
        View appInfoTv = getView(R.id.ll_app_info);
        // The install button and app title are looked up inside the app-info view, not across the
        // whole row.
        WalletFeedAdButton installBtn = appInfoTv.findViewById(R.id.btn_install);
        TextView appTitle = appInfoTv.findViewById(R.id.tv_app_title);
        ImageView adMark = (ImageView) getView(R.id.adlogo);
        ImageView creativeImg = (ImageView) getView(R.id.ad_creative);
        DislikeLayout dislikeLayout = (DislikeLayout) getView(R.id.dislike);

        IFeedAdResponse response = itemBean.getFeedAdResponse();
        if (response != null) {
            // Valid styles show the app-info area with title and button and hide the plain title;
            // other styles show only the plain title. String.valueOf renders a null title as the
            // text null.
            if (isValidAdStyle(response)) {
                appInfoTv.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                appTitle.setText(String.valueOf(response.getTitle()));
                updateAdButton(installBtn,response);
            } else {
                appInfoTv.setVisibility(View.GONE);
                titleTv.setText(String.valueOf(response.getTitle()));
                titleTv.setVisibility(View.VISIBLE);
            }
            Bitmap logo = response.getAdLogo();
            // A null logo leaves the mark image as it was.
            if (logo != null) {
                adMark.setImageBitmap(logo);
            }

            List<String> urls = response.getMaterialUrls();
            // Only the first material URL is loaded, with no placeholder; with no URLs the
            // creative image is not loaded but is still registered as a click view.
            if (urls != null && urls.size() > 0) {
                String imgUrl = response.getMaterialUrls().get(0);
                Glide.with(context).load(imgUrl).into(creativeImg);
            }
            dislikeLayout.setFeedback(response, "", null, null);
            FrameLayout view = new FrameLayout(context);
            final ImageView dislikeIcon = new ImageView(context);
            dislikeIcon.setImageResource(android.R.drawable.ic_menu_more);
            view.addView(dislikeIcon);
            final TextView dislikeText = new TextView(context);
            dislikeText.setTextColor(Color.BLUE);
            view.addView(dislikeText);
            // Unlike the large-image binder, choosing a dislike option here hides the menu icon
            // and shows a blue feedback-given text in its place. It never calls the
            // DislikeListener.
            dislikeLayout.setCustomView(view, new DislikeLayout.DislikeCallback() {
                @Override
                public void onSelectedItem(String dataId) {
                    dislikeIcon.setVisibility(View.GONE);
                    dislikeText.setVisibility(View.VISIBLE);
                    dislikeText.setText("已反馈");
                }
            });
            List<View> clickViews = new ArrayList<>();
            // Only the creative image is a click view; the install button is the interactive view.
            clickViews.add(creativeImg);
            List<View> interactViews = new ArrayList<>();
            interactViews.add(installBtn);
            response.registerView(adContainer, clickViews, interactViews, dislikeLayout);
        }
    }

    /**
     * 三图广告
     */
    private void bindThreeImageAd(HomeInfoItemBean itemBean) {
        VivoNativeAdContainer adContainer = (VivoNativeAdContainer) getView(R.id.ad_container);
        ImageView img1 = (ImageView) getView(R.id.iv_image);
        ImageView img2 = (ImageView) getView(R.id.iv_image1);
        ImageView img3 = (ImageView) getView(R.id.iv_image2);
        ImageView adMark = (ImageView) getView(R.id.adlogo);
        LinearLayout appInfo = (LinearLayout) getView(R.id.ll_app_info);
        TextView appTitle = (TextView) getView(R.id.tv_app_title);
        WalletFeedAdButton installBtn = (WalletFeedAdButton) getView(R.id.btn_install);
        DislikeLayout dislikeLayout = (DislikeLayout) getView(R.id.dislike);

        IFeedAdResponse response = itemBean.getFeedAdResponse();
        if (response != null) {
            List<String> urls = response.getMaterialUrls();
            // The three images load only when there are at least three URLs. With fewer, none of
            // them is loaded, yet all three are still registered as click views.
            if (urls != null && urls.size() > 2) {
                Glide.with(context).load(urls.get(0)).into(img1);
                Glide.with(context).load(urls.get(1)).into(img2);
                Glide.with(context).load(urls.get(2)).into(img3);
            }
            if (isValidAdStyle(response)) {
                appInfo.setVisibility(View.VISIBLE);
                appTitle.setText(String.valueOf(response.getTitle()));
                updateAdButton(installBtn,response);
            } else {
                appInfo.setVisibility(View.GONE);
            }
            adMark.setImageBitmap(response.getAdLogo());
            // This binder and the video binder call setFeedback but never setCustomView, so
            // neither reaches the DislikeListener.
            dislikeLayout.setFeedback(response, "", null, null);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(img1);
            clickViews.add(img2);
            clickViews.add(img3);
            List<View> interactViews = new ArrayList<>();
            interactViews.add(installBtn);
            response.registerView(adContainer, clickViews, interactViews, dislikeLayout);
        }
    }

    /**
     * 视频广告
     */
    private void bindVideoAd(HomeInfoItemBean itemBean) {
        VivoNativeAdContainer adContainer = (VivoNativeAdContainer) getView(R.id.ad_container);
        TextView titleTv = (TextView) getView(R.id.title);
        View appInfoTv = getView(R.id.ll_app_info);
        WalletFeedAdButton installBtn = appInfoTv.findViewById(R.id.btn_install);
        TextView appTitle = appInfoTv.findViewById(R.id.tv_app_title);
        ImageView adMark = (ImageView) getView(R.id.adlogo);
        TextView adMarkTxt = (TextView) getView(R.id.tv_ad_mark_text);
        ImageView videoPreview = (ImageView) getView(R.id.preview);
        View videoLayout = getView(R.id.ll_native_video);
        ImageView videoIcon = (ImageView) getView(R.id.play_control);
        DislikeLayout dislikeLayout = (DislikeLayout) getView(R.id.dislike);

        IFeedAdResponse response = itemBean.getFeedAdResponse();
        if (response != null) {

            // Same title and app-info switch as the tiny-image binder: valid styles show the
            // app-info area, others show only the plain title.
            if (isValidAdStyle(response)) {
                appInfoTv.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                appTitle.setText(String.valueOf(response.getTitle()));
                updateAdButton(installBtn,response);
            } else {
                appInfoTv.setVisibility(View.GONE);
                titleTv.setText(String.valueOf(response.getTitle()));
                titleTv.setVisibility(View.VISIBLE);
            }
            Bitmap logo = response.getAdLogo();
            // A logo bitmap replaces the text ad mark; without one, the text mark shows and the
            // image view is hidden.
            if (logo != null) {
                adMark.setImageBitmap(logo);
                adMarkTxt.setVisibility(View.GONE);
                adMark.setVisibility(View.VISIBLE);
            } else {
                adMarkTxt.setVisibility(View.VISIBLE);
                adMark.setVisibility(View.GONE);
            }
            String videoPreviewUrl = response.getPreImageUrl();
            // The preview image loads only when the preview URL is non-empty.
            if(!TextUtils.isEmpty(videoPreviewUrl)) {
                Glide.with(context).load(videoPreviewUrl).into(videoPreview);
            }
            dislikeLayout.setFeedback(response, "", null, null);
            // The preview, the video layout and the play-control icon are all registered as click
            // views.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(videoPreview);
            clickViews.add(videoLayout);
            clickViews.add(videoIcon);
            List<View> interactViews = new ArrayList<>();
            interactViews.add(installBtn);
            response.registerView(adContainer, clickViews, interactViews, dislikeLayout);
        }
    }


    /**
     * True for ad styles 1 through 7 inclusive. Any other value, including 0 or a negative, hides
     * the app-info area or install button in the binders.
     */
    private boolean isValidAdStyle(IFeedAdResponse feedAdResponse) {
        int adStyle = feedAdResponse.getAdStyle();
        return adStyle == 1 || adStyle == 2 || adStyle == 3 || adStyle == 4 || adStyle == 5 || adStyle == 6 || adStyle == 7;
    }

    /**
     * Style 1 always gets the view-details label, whatever the app status. Otherwise status 0 gets
     * install-now; status 1 gets view-details when the ad has a deeplink and open-now when it has
     * none; any other status gets view-details. Example: style 3, status 1, no deeplink gives
     * open-now.
     */
    private void updateAdButton(WalletFeedAdButton mAdButton, IFeedAdResponse feedAdResponse) {
        if (feedAdResponse.getAdStyle() == 1) {
            mAdButton.setBtnText("查看详情");
        } else {
            switch (feedAdResponse.getAppStatus()) {
                case 0:
                    mAdButton.setBtnText("立即安装");
                    break;
                case 1:
                    if (feedAdResponse.hasDeeplink()) {
                        mAdButton.setBtnText("查看详情");
                    } else {
                        mAdButton.setBtnText("立即打开");
                    }
                    break;
                default:
                    mAdButton.setBtnText("查看详情");
                    break;
            }
        }
    }

    /**
     * Reads the first material's dimension string from the response's ADModel and maps it to an
     * image slot: text containing 1280*720 gives 1, 640*330 gives 2, 640*264 gives 3. The checks
     * run in that order, so a string containing both 1280*720 and 640*330 gives 1.
     */
    private int getLargeImageDimType(IFeedAdResponse feedAdResponse){

        if(feedAdResponse == null){
            return  1;
        }
        String dimStr = null;
        try {
            ADMaterial mADMaterial = (ADMaterial) ((ADModel) feedAdResponse.getAdData()).getMaterials().get(0);
            dimStr = mADMaterial.getMaterialDimensions();
        }catch (Exception e){
            LogUtils.logException("HomeInfoFeedAdsViewHolder", "getLargeImgDimType Exception: ", e);
        }

        if(dimStr != null) {
            if (dimStr.contains("1280*720")) {
                return 1;
            } else if (dimStr.contains("640*330")) {
                return 2;
            } else if (dimStr.contains("640*264")) {
                return 3;
            }
        }
        // A null response, a null string or text matching none of the three patterns all give type
        // 1, the 1280*720 slot.
        return  1;
    }

    /**
     * Replaces any earlier listener; only the large-image dislike callback reads it.
     */
    public void setDislikeListener(DislikeListener l) {
        listener = l;
    }
}
