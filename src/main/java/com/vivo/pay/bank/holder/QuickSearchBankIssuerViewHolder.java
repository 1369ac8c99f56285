/*
 * Shows one bank issuer row in a quick-search list and reports when it is shown and tapped. Both
 * bind and bindHighlighted load the logo as a circle through Glide, set the name, and store the
 * issuer and its adapter position as tags on the row view. Each also logs a bind event at most
 * once per row view and shows or hides the coupon label. bindHighlighted also colours the matched
 * part of the name and toggles the V1 tag. onClick reads the issuer and position back from those
 * tags, so a row must be bound before its taps reach the listener.
 */
package com.vivo.pay.bank.holder;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.vivo.pay.base.common.base.BasicViewHolder;

public class QuickSearchBankIssuerViewHolder extends BasicViewHolder<BasicAdapterData> implements View.OnClickListener{
    private final CardSelectListener<IssuerInfo> listener;
    private final ImageView logoView;
    private final TextView nameView;
    private final CircleCrop imageTransform;
    /**
     * Loaded once per holder and reused as the coupon label background on every bind.
     */
    private final Drawable couponBackground;
    private final TextView couponView;
    private final TextView v1TagView;

    public QuickSearchBankIssuerViewHolder(View itemView, CardSelectListener<IssuerInfo> listener) {
        super(itemView);
        this.listener = listener;
        this.imageTransform = new CircleCrop();
        couponBackground = ResourceHelper.getDrawable(itemView.getContext(),BankResources.ColorRes.coupon_label_bg);

        // The holder is its own click handler, and onClick depends on the tags that bind sets on
        // this same view.
        itemView.setOnClickListener(this);
        itemView.setBackgroundResource(BankResources.DrawableRes.issuer_item_bg);
        logoView = itemView.findViewById(BankResources.IdRes.iv_issuer_logo);
        nameView = itemView.findViewById(BankResources.IdRes.tv_issuer_name);
        couponView = itemView.findViewById(BankResources.IdRes.tv_coupon_label);
        v1TagView = itemView.findViewById(BankResources.IdRes.tv_v1_tag);
    }

    @Override
    public void bind(BasicAdapterData data, int position, int type) {
        super.bind(data, position, type);
        // Data of any other type returns before any view is touched, so the row keeps whatever it
        // showed for its last bind.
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
        // onClick reads both tags back; the position is stored as a boxed Integer under
        // tag_position.
        itemView.setTag(issuer);
        itemView.setTag(BankResources.IdRes.tag_position, position);

        //同一视图只上报一次
        if (!(itemView.getTag(BankResources.IdRes.tv_bank_name) instanceof Boolean)) {
            itemView.setTag(BankResources.IdRes.tv_bank_name,
                    Boolean.TRUE);
            // Positions are logged one lower than the adapter position, e.g. position 3 is logged
            // as 2.
            BankEventLogger.logBind(position - 1, issuer.bankName);
        }

        // A null or empty label hides the view; otherwise text and background are set on every
        // bind because the view may still hold a previous row's state.
        if (TextUtils.isEmpty(data.couponLabel)){
            couponView.setVisibility(View.GONE);
        }else{
            couponView.setText(data.couponLabel);
            couponView.setBackground(couponBackground);
            couponView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike bind, this does not call super.bind.
     */
    public void bindHighlighted(BasicAdapterData data, int position, int type, String query){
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

        String bankName = issuer.bankName;
        //处于V1BankType，展示该标签
        int visibility = (issuer.isV1BankType == 1) ? View.VISIBLE : View.GONE;
        v1TagView.setVisibility(visibility);

        // With no query or no name, the name is shown uncoloured.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(bankName)){
            nameView.setText(bankName);
        }else{
            // If anything in the span building throws, the exception is dropped and nameView keeps
            // its previous text.
            try{
                // Matching is case-sensitive, and only the first occurrence is coloured.
                int index = bankName.indexOf(query);
                if (index < 0){
                    nameView.setText(bankName);
                }else{
                    // The three spans cover the whole name: e.g. name "ABC Bank" and query "Bank"
                    // give index 4, so [0,4) is normal, [4,8) is highlighted and the suffix [8,8)
                    // is empty.
                    SpannableStringBuilder builder = new SpannableStringBuilder(bankName);
                    int qLength = query.length();
                    int nLength = bankName.length();
                    //前缀
                    builder.setSpan(new ForegroundColorSpan(getColor(BankResources.ColorRes.search_text_normal)),0,index,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    //搜索关键字
                    builder.setSpan(new ForegroundColorSpan(getColor(BankResources.ColorRes.search_text_highlight)),index,index + qLength,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    //后缀
                    builder.setSpan(new ForegroundColorSpan(getColor(BankResources.ColorRes.search_text_normal)),index + qLength,nLength,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameView.setText(builder);
                }
            }catch (Exception e) {
                //忽略异常
            }
        }

        itemView.setTag(issuer);
        itemView.setTag(BankResources.IdRes.tag_position, position);

        //同一视图只上报一次
        if (!(itemView.getTag(BankResources.IdRes.tv_bank_name) instanceof Boolean)) {
            itemView.setTag(BankResources.IdRes.tv_bank_name,
                    Boolean.TRUE);
            BankEventLogger.logBind(position - 1, bankName);
        }

        if (TextUtils.isEmpty(data.couponLabel)){
            couponView.setVisibility(View.GONE);
        }else{
            couponView.setText(data.couponLabel);
            couponView.setBackground(couponBackground);
            couponView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // A repeat tap that ClickDebouncer reports as a double click is ignored.
        if (ClickDebouncer.isDoubleClick(view)) {
            return;
        }

        Object o = view.getTag();
        if (o instanceof IssuerInfo){
            IssuerInfo issuerInfo = (IssuerInfo) o;
            // The tag holds the adapter position from the most recent bind of this view.
            Integer position = (Integer) view.getTag(BankResources.IdRes.tag_position);
            if (listener != null) {
                listener.onCardSelected(issuerInfo, position);
            }
            // The click is logged even when no listener is set, with the same minus-one position
            // as the bind event.
            BankEventLogger.logClick(position - 1, issuerInfo.bankName);
        }
    }
}
