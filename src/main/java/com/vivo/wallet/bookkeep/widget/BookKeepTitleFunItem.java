/*
 * A horizontal title-bar item that inflates icon, label and tip views, loads the icon from a URL
 * with Glide, and shows label and tip text only when they are non-empty. The four-argument
 * constructor does all of this through bindItem. The no-argument constructor only builds an empty
 * LinearLayout on BaseLib's context. Once shown, the tip can be checked with hasTip and hidden
 * with hideTip.
 */
package com.vivo.wallet.bookkeep.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.bookkeep.R;

/**
 * 顶部bar
 */
public class BookKeepTitleFunItem extends LinearLayout {
    private Context context;
    private ImageView iconView; // 图标
    private TextView labelText; // 标签
    private TextView tipText;

    /**
     * Inflates nothing, so the icon, label and tip fields stay unset.
     */
    public BookKeepTitleFunItem () {
        super(BaseLib.getContext());
    }

    /**
     * url 图标地址
     * description 标签文字
     * tip 提示文字
     */
    public BookKeepTitleFunItem (Context context, String url, String description, String tip) {
         super(context, null);
         this.context = context;
         bindItem(url, description, tip);
    }

    private void bindItem(String url, String description, String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookkeep_layout_title_fun_item, this);
        iconView = view.findViewById(R.id.bookkeep_title_fun_item_icon);
        labelText = view.findViewById(R.id.bookkeep_title_fun_item_label);
        tipText = view.findViewById(R.id.bookkeep_title_fun_item_tip);

        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        // Glide is bound to the item's own context only when the network is up and that context is
        // not a finishing Activity. Otherwise BaseLib's context is used, so the request is not
        // tied to an Activity that is going away.
        Glide.with(isNetworkAvailable && !(context instanceof Activity && ((Activity) context).isFinishing()) ? context : BaseLib.getContext()).load(url).into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                try {
                    // Animated GIFs play only after start(). Any exception while setting the
                    // drawable or starting it is logged with the URL and not rethrown.
                    iconView.setImageDrawable(resource);
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).start();
                    }
                } catch (Exception e) {
                    LogUtils.e("BookKeepTitleFunItem", "mImg onResourceReady error url " + url);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtils.w("BookKeepTitleFunItem", "onLoadFailed error url " + url);
            }

            // Nothing is cleared here, so iconView keeps whatever drawable it last received.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        // A null or empty description keeps the label text the layout already has.
        if (!TextUtils.isEmpty(description)) {
            labelText.setText(description);
        }
        // Visibility is only ever switched on here. A null or empty tip leaves the layout's own
        // visibility for the tip view.
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
            tipText.setVisibility(VISIBLE);
        }
    }

    public boolean hasTip () {
        // Reports whether the tip view is visible right now, so it turns false after hideTip.
        return tipText.getVisibility() == VISIBLE;
    }

    public void hideTip() {
        tipText.setVisibility(GONE);
    }

}
