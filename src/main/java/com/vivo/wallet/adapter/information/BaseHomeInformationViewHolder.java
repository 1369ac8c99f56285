/*
 * Binds home-feed information items to list rows and sends taps on them to a detail page. The
 * static factory create2 maps a view type to a layout and to this class or one of its subclasses.
 * bind fills the source and post-time labels and wires expose tracking and a click handler, but
 * only when the item's informationType is 1. On click, a cached switch decides between two paths:
 * hand a Gson-serialized copy of the item to NewsDetailLauncher, or go straight to
 * openOriginalUrl. openOriginalUrl is also the fallback when serialization fails or the launcher
 * reports a nonzero code.
 */
package com.vivo.wallet.adapter.information;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.expose.view.ExposableLinearLayout;
import com.vivo.expose.view.ExposableRelativeLayout;
import com.vivo.ic.BaseLib;
import com.vivo.light.news.lightnewsdetail.NewsDetailLauncher;
import com.vivo.light.news.lightnewsdetail.OpenDetailCallback;
import com.vivo.wallet.helper.ExposeEvent;
import com.vivo.wallet.helper.ImageLoadHelper;
import com.vivo.wallet.helper.InformationReadManager;
import com.vivo.wallet.helper.TimeFormatter;
import com.vivo.wallet.R;
import com.vivo.wallet.base.component.adapter.SuperViewHolder;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bean.information.HomeInfoAuthorBean;
import com.vivo.wallet.bean.information.HomeInfoItemBean;
import com.vivo.wallet.resources.utils.AppUtils;
import com.vivo.wallet.resources.utils.DeviceUtils;
import com.vivo.wallet.resources.utils.SkipRouter;
import com.vivo.wallet.resources.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base row holder. HomeInfoFeedAdsViewHolder calls super.bind before its own ad binding, so an ad
 * row whose item has informationType 1 also gets the labels and click routing set up here.
 */
public class BaseHomeInformationViewHolder extends SuperViewHolder {

    protected Context context;
    private Gson gson;


    public BaseHomeInformationViewHolder(View itemView) {
        super(itemView);
        // Falls back to the BaseLib context when the item view reports none. This context is used
        // for text sizing, the detail launcher and SkipRouter.
        context = itemView.getContext() == null?BaseLib.getContext(): itemView.getContext();
        // Built once per holder and used only by the click handler to turn the item into the JSON
        // handed to NewsDetailLauncher.
        gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                String name = f.getName();
                // Fields are matched by name only, whatever class declares them, so any field with
                // one of these eight names is left out of the JSON, including in nested objects.
                return ("informationType".equals(name) || "serialCode".equals(name) || "taskId".equals(name)
                        || "sourceType".equals(name) || "imageUrl".equals(name) || "skipType".equals(name)
                        || "skipUrl".equals(name) || "spmContent".equals(name));
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                // No class is excluded as a whole; exclusion is decided by field name alone.
                return false;
            }
        }).create();

    }

    /**
     * 绑定首页资讯item数据
     */
    public void bind(final int position,HomeInfoItemBean item) {
        // Only informationType 1 gets common-info binding; any other value binds nothing here and
        // leaves the row to the subclass.
        int infoType = item.getInformationType();
        //判断是哪种样式
        if(1 == infoType) {
            bindCommonInfo(item,position);
        }
    }

    /**
     * 绑定普通资讯
     */
    private void bindCommonInfo(final HomeInfoItemBean item,final int position) {
        TextView reSourceTv = (TextView) getView(R.id.home_information_resource_tv);
        TextView timeTv = (TextView) getView(R.id.home_information_time_tv);
        HomeInfoAuthorBean authorBean = item.getHomeInfoAuthorBean();
        // Starts empty so that a null author, or an author with an empty name, hides the source
        // label below.
        String resource = "";
        if(authorBean != null) {
            resource = authorBean.getUname();
        }
        // postTime is passed to TimeFormatter as its string form; an empty formatted result hides
        // the time label instead of showing blank text.
        String time = String.valueOf(item.getPostTime());
        if(!TextUtils.isEmpty(resource)) {
            reSourceTv.setText(resource);
            reSourceTv.setVisibility(View.VISIBLE);
        } else {
            reSourceTv.setVisibility(View.GONE);
        }
        String formatTime = TimeFormatter.formatPostTime(time);
        if(!TextUtils.isEmpty(formatTime)) {
            timeTv.setText(formatTime);
            timeTv.setVisibility(View.VISIBLE);
        } else {
            timeTv.setVisibility(View.GONE);
        }

        // Both labels are sized from the same 11dp dimension resource through ImageLoadHelper.
        ImageLoadHelper.getInstance().adjustTextSize(context,reSourceTv,R.dimen.common_dimen_dp_11);
        ImageLoadHelper.getInstance().adjustTextSize(context,timeTv,R.dimen.common_dimen_dp_11);

        // The content layout is one of two exposable container types, depending on the inflated
        // layout. Either way the item is bound as expose data under HOME_INFORMATION; any other
        // view type gets no expose binding.
        View contentLayout = getView(R.id.home_info_item_content_layout);
        //联运资讯曝光日志埋点
        if(contentLayout instanceof ExposableRelativeLayout) {
            ((ExposableRelativeLayout)contentLayout).bindExposeData(ExposeEvent.HOME_INFORMATION,item);
        } else if(contentLayout instanceof ExposableLinearLayout) {
            ((ExposableLinearLayout)contentLayout).bindExposeData(ExposeEvent.HOME_INFORMATION,item);
        }

        // The listener captures item and position from this bind call, so each rebind replaces it
        // with one for the new item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.getInstance().setIsClick(true);
                //通过开关判断是否在钱包内打开资讯详情，关闭时打开联运详情
                boolean isOpenInWallet = DataCacheUtils.getBoolean("home_info_detail_open_in_wallet_switch",false,true);
                int infoType = item.getInformationType();
                // infoType is read again at click time. Only type 1 with the switch off uses the
                // launcher; every other combination opens the original URL.
                if(!isOpenInWallet && 1 == infoType) {
                    // The filtered Gson drops the excluded fields before the launcher sees the
                    // JSON. If parsing fails, jsonObject stays null and the code falls back to the
                    // original URL.
                    String infoJson = gson.toJson(item);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(infoJson);
                    } catch(Exception e) {
                        LogUtils.e("BaseHomeInformationView", "item click error");
                    }

                    if(jsonObject == null) {
                        openOriginalUrl(item);
                        return;
                    }
                    //请求联运图文资讯详情
                    HashMap<String, String>  extraParams = new HashMap<>();
                    // Extra params carry the bound adapter position as a string and the item's
                    // request id.
                    extraParams.put("key_list_position", String.valueOf(position));
                    extraParams.put("key_request_id",item.getReqId());
                    NewsDetailLauncher.getInstance().openDetail(context, jsonObject, extraParams,new OpenDetailCallback() {
                        @Override
                        public void onResult(int code) {
                            LogUtils.d("BaseHomeInformationView", "code=" + code);
                            // Code 0 marks the item read and reports the click with true. Any
                            // other code opens the original URL, which reports the click with
                            // false.
                            switch(code) {
                                case 0:
                                    //成功跳转联运资讯详情
                                    InformationReadManager.getInstance().markRead(item);
                                    InformationReadManager.getInstance().reportClick(item, true);
                                    break;
                                default:
                                    openOriginalUrl(item);
                                    break;
                            }
                        }
                    });
                } else {
                    openOriginalUrl(item);
                }
            }
        });
    }

    /**
     * Appends pt=consult and hidetitle=1 to the item's original URL, jumps there through
     * SkipRouter with type 1, then reports the click with false. A null item does nothing.
     */
    private void openOriginalUrl(HomeInfoItemBean item) {
        if(item != null) {
            String rawUrl = item.getOriginalUrl();
            Map<String, String> urlMap = new ArrayMap<>();
            urlMap.put("pt","consult");
            urlMap.put("hidetitle","1");
            String targetUrl = UrlBuilder.appendParams(rawUrl,urlMap);
            SkipRouter.jump(context,1,targetUrl,true);
            InformationReadManager.getInstance().reportClick(item, false);
        }
    }

    /**
     * Maps a view type to a layout and holder class; unknown types fall back to the vertical
     * layout, like type 1. Types 10 to 14 all create HomeInfoFeedAdsViewHolder with different
     * layouts.
     */
    public static BaseHomeInformationViewHolder create2(Context context,int viewType, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        BaseHomeInformationViewHolder viewHolder = null;

        switch(viewType) {
        case -11:
            try {
                // On large screens the inflated root's params are forced to MATCH_PARENT width
                // (-1) and WRAP_CONTENT height (-2).
                if(DeviceUtils.isLargeScreen(context)) {
                    View rootView = inflater.inflate(R.layout.home_info_item_default_loading, parent, false);
                    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                    layoutParams.width = -1;
                    layoutParams.height = -2;
                    rootView.setLayoutParams(layoutParams);
                    viewHolder = new BaseHomeInformationViewHolder(rootView);
                } else {
                    viewHolder = new BaseHomeInformationViewHolder(
                            inflater.inflate(R.layout.home_info_item_default_loading, parent, false));
                }
            } catch(Exception e) {
                LogUtils.logException("BaseHomeInformationView", "generateViewHolderByViewType Default Exception: ", e);
                // If building the loading row throws, a feed-ad large-image holder is returned
                // instead. Its view type is still -11, so its own bind hides the row.
                viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_large_image_new, parent, false));
            }
            break;
        case 2:
            viewHolder = new HomeInfoOneImgViewHolder(
                    inflater.inflate(R.layout.home_info_item_one_image_layout, parent, false));
            break;
        case 1:
            viewHolder = new HomeInfoVerticalViewHolder(
                    inflater.inflate(R.layout.home_info_item_vertical_layout, parent, false));
            break;
        case 3:
            viewHolder = new HomeInfoInnerAdsViewHolder(inflater.inflate(R.layout.home_info_item_inner_ads_layout, parent, false));
            break;
        case 11:
            viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_large_image_new, parent, false));
            break;
        case 10:
            viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_normal_one, parent, false));
            break;
        case 12:
            viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_tiny_image, parent, false));
            break;
        case 13:
            viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_multi_image, parent, false));
            break;
        case 14:
            viewHolder = new HomeInfoFeedAdsViewHolder(inflater.inflate(R.layout.home_info_item_feed_ads_video, parent, false));
            break;
        default:
            viewHolder = new HomeInfoVerticalViewHolder(
                    inflater.inflate(R.layout.home_info_item_vertical_layout, parent, false));
            break;
        }
        return viewHolder;
    }
}
