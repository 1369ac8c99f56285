/*
 * Shows one issuer row in the union card list and reports when it is shown and tapped. bind loads
 * the circular logo through Glide, sets the name and stores the issuer and adapter position as
 * tags for onClick. It also logs a bind event at most once per row view and shows or hides the
 * coupon label. It then shows a cloud info line only when the issuer has one and picks the row
 * height to match. onClick reads the tags back, passes the issuer and position to the listener and
 * logs the tap.
 */
package com.vivo.pay.bank.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ResourceHelper;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.base.BasicViewHolder;

public class UnionCardViewHolder extends BasicViewHolder<BasicAdapterData> implements View.OnClickListener{
    private final ImageView logoView;
    private final TextView nameView;
    private final TextView couponView;
    private final TextView cloudView;
    private final CardSelectListener<IssuerInfo> listener;
    private final CircleCrop imageTransform;
    private final Drawable couponBackground;


    public UnionCardViewHolder(View itemView, CardSelectListener<IssuerInfo> listener) {
        super(itemView);
        this.listener = listener;
        logoView = itemView.findViewById(BankResources.IdRes.iv_bank_logo);
        nameView = itemView.findViewById(BankResources.IdRes.tv_bank_name);
        couponView = itemView.findViewById(BankResources.IdRes.tv_coupon_label);
        cloudView = itemView.findViewById(BankResources.IdRes.tv_cloud_info);

        imageTransform = new CircleCrop();
        couponBackground = ResourceHelper.getDrawable(itemView.getContext(), BankResources.ColorRes.coupon_label_bg);

        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(BasicAdapterData data, int position, int type) {
        super.bind(data, position, type);

        // Data of any other type returns before any view changes, leaving the row as it was last
        // bound.
        if (!(data instanceof IssuerInfo)){
            return;
        }

        IssuerInfo issuer = (IssuerInfo) data;
        //加载Logo
        Glide.with(logoView)
                .load(issuer.logoURL)
                .dontAnimate()
                .transform(imageTransform)
                .into(logoView);
        nameView.setText(issuer.bankName);
        itemView.setTag(issuer);
        itemView.setTag(BankResources.IdRes.tag_position, position);

        //同一视图只上报一次
        if (!(itemView.getTag(BankResources.IdRes.tv_bank_name) instanceof Boolean)) {
            itemView.setTag(BankResources.IdRes.tv_bank_name,
                    Boolean.TRUE);
            // The logged position is one below the adapter position, e.g. 0 becomes -1.
            BankEventLogger.logBind(position - 1, issuer.bankName);
        }

        if (TextUtils.isEmpty(data.couponLabel)){
            couponView.setVisibility(View.GONE);
        }else{
            couponView.setText(data.couponLabel);
            couponView.setBackground(couponBackground);
            couponView.setVisibility(View.VISIBLE);
        }

        // Both fields must be set for the cloud line: e.g. cloudSize 2 with cloudInfo present
        // shows it and uses the taller height, while cloudSize 0 or a null cloudInfo hides it and
        // uses the normal height.
        int visibility = View.GONE;
        int cloudSize = issuer.cloudSize;
        SpanInfo info = issuer.cloudInfo;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (cloudSize > 0 && info != null){
            visibility = View.VISIBLE;
            // The string resource is formatted with the cloud info's bank name, its span and the
            // count, in that order.
            cloudView.setText(getString(BankResources.StringRes.union_cloud_info,info.bankName,info.span,cloudSize));
            //此时的高度
            int pixelSize = getDimensionPixelSize(BankResources.DimenRes.union_item_height_with_cloud);
            lp.height = pixelSize;
        }else{
            //此时的高度
            int pixelSize = getDimensionPixelSize(BankResources.DimenRes.union_item_height);
            lp.height = pixelSize;
        }
        cloudView.setVisibility(visibility);
        // The row's own layout params are edited in place and set back, so the view is laid out
        // again with the new height.
        itemView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDebouncer reports as a double click are ignored.
        if (ClickDebouncer.isDoubleClick(view)) {
            return;
        }

        Object o = view.getTag();
        if (o instanceof IssuerInfo){
            IssuerInfo issuerInfo = (IssuerInfo) o;
            Integer position = (Integer) view.getTag(BankResources.IdRes.tag_position);
            if (listener != null) {
                listener.onCardSelected(issuerInfo, position);
            }
            // The tap is logged even when no listener is set.
            BankEventLogger.logClick(position - 1, issuerInfo.bankName);
        }
    }
}
