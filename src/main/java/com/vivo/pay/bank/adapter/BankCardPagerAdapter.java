/*
 * Shows bank cards as ViewPager pages. instantiateItem inflates one page per position, decides
 * whether the bank logo, name and type row appears, fills card art, icon and number through
 * showCardInfo, and then adds the page to the container. The page view itself is returned as the
 * key object, and isViewFromObject and destroyItem both depend on that. The only shared state is
 * the card list and the corner radius passed to the constructor.
 */
package com.vivo.pay.bank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.List;

/**
 * Pager that builds one card page per entry in cards. getCount and instantiateItem both read the
 * list given to the constructor directly.
 */
public class BankCardPagerAdapter extends PagerAdapter {
    /**
     * Radius in pixels used to round the card art; zero or less loads the art without rounding.
     */
    private int cornerRadius;
    private List<NfcBankCardInfo> cards;

    public BankCardPagerAdapter(List<NfcBankCardInfo> cards, int cornerRadius) {
        this.cards = cards;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the inflated root as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast is valid only because the key object is the page view added in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final NfcBankCardInfo card = cards.get(position);
        Context context = container.getContext();
        // The page is inflated with a null parent, so the XML root's layout params are not
        // applied; the page is attached by addView at the end.
        View root = LayoutInflater.from(context).inflate(R.layout.item_bank_card_pager, null);
        ImageView cardArt = root.findViewById(R.id.id_card_art);
        ImageView cardIcon = root.findViewById(R.id.id_card_icon);
        TextView cardNo = root.findViewById(R.id.id_card_no);

        ImageView bankLogo = root.findViewById(R.id.id_logo);
        TextView bankName = root.findViewById(R.id.id_bank_name);
        TextView cardType = root.findViewById(R.id.id_card_type);
        // With self-issue enabled, bank info is shown only for cards whose applyChannel is "06"
        // and whose status is "8", and every other card hides the logo, name and type; with it
        // disabled, bank info is always shown.
        if(VivoNfcPayApplication.getInstance().isSelfIssueEnabled()) {
            if(!("06".equals(card.applyChannel) && "8".equals(card.vivopayCardStatus))) {
                ClickDebouncer.setVisibility(View.GONE, bankLogo, bankName, cardType);
            } else {
                showBankInfo(context, bankLogo, bankName, cardType,  card);
            }
        } else{
            showBankInfo(context, bankLogo, bankName, cardType,  card);
        }
        // The delegate goes on the container, not on the page, and each instantiateItem replaces
        // it; it removes click and long-click actions from the container's accessibility node and
        // marks the container non-clickable.
        container.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                host.setClickable(false);
            }
        });
        showCardInfo(cardArt, cardIcon, cardNo, card);
        // The page is attached before it is returned so that destroyItem can later remove this
        // same view.
        container.addView(root);
        return root;
    }

    private void showBankInfo(Context context, ImageView bankLogo, TextView bankName, TextView cardType,  NfcBankCardInfo card) {
        // Visibility is set explicitly because instantiateItem hides these views in the other
        // branch.
        ClickDebouncer.setVisibility(View.VISIBLE, bankLogo, bankName, cardType);

        Glide.with(context)
                .load(card.logoUrl)
                .placeholder(R.drawable.drawable_logo_placeholder)
                .error(R.drawable.drawable_logo_placeholder)
                .fallback(R.drawable.drawable_logo_placeholder)
                .centerCrop().dontAnimate()
                .into(bankLogo);

        bankName.setText(card.bankName);
        // Card type "5" gets the debit label and "10" the credit label; any other value leaves the
        // layout's text as it is.
        if ("5".equals(card.cardType)) {
            cardType.setText(R.string.string_card_type_debit);
        } else if ("10".equals(card.cardType)) {
            cardType.setText(R.string.string_card_type_credit);
        }
    }

    private void showCardInfo(ImageView cardArt, ImageView cardIcon, TextView cardNo, NfcBankCardInfo card) {
        Context context = cardArt.getContext();
        // Cards with dataType 1 get the empty-card drawable and hide the icon and number instead
        // of loading art.
        if (card.dataType != 1) {
            // Calculate alpha
            if(!"1".equals(card.isChangeCard) && !"3".equals(card.vivopayCardStatus)  && !"5".equals(card.vivopayCardStatus)  && !"4".equals(card.vivopayCardStatus)){
                // The art stays fully opaque unless isChangeCard is "1" or the status is "3", "4"
                // or "5", in which case it is dimmed to 0.6.
                cardArt.setAlpha(1.0f);
            } else {
                cardArt.setAlpha(0.6f);
            }

            // Rounding is applied only when cornerRadius is positive; otherwise an empty
            // RequestOptions leaves the bitmap as loaded.
            Glide.with(context)
                    .load(card.cardArt)
                    .placeholder(R.drawable.drawable_card_art_placeholder)
                    .error(R.drawable.drawable_card_art_placeholder)
                    .apply(cornerRadius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius)) : new RequestOptions())
                    .dontAnimate()
                    .fallback(R.drawable.drawable_card_art_placeholder)
                    .into(cardArt);

            cardIcon.setVisibility(View.VISIBLE);

            String text = card.cardNo;
            // With an empty number the text and colour from the layout are kept; otherwise the
            // colour comes from the card's frontColor string.
            if (!TextUtils.isEmpty(text)) {
                cardNo.setText(String.format(context.getString(R.string.string_card_no_format), text));
                cardNo.setTextColor(ClickDebouncer.parseColor(card.frontColor));
            }
        } else {
            cardArt.setImageResource(R.drawable.drawable_card_empty);
            cardIcon.setVisibility(View.INVISIBLE);
            cardNo.setVisibility(View.INVISIBLE);
        }
    }
}
