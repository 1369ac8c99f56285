package cardholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.O00000oO.O000000o.WalletCard;
import com.vivo.pay.base.common.cardbag.CardBagView;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.adapter.SwipeCardAdapter;

import java.util.Collections;
import java.util.List;

import card.BaseCard;
import cardgroup.CardGroupItem;

/**
 * A card in the swipe card bag: shows the card face and name, keeps the card, its position and
 * its group, and reports taps to the adapter's callback.
 */
public class CardItem<T> extends CardBagView.CardHolder {
    protected final SwipeCardAdapter.CardCallback callback;
    protected final ImageView faceView;
    protected final TextView titleView;
    protected T card;
    protected int mode;
    protected int position;
    protected List<CardGroupItem> group = Collections.emptyList();

    public CardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView);
        this.callback = callback;
        this.faceView = itemView.findViewById(R.id.swipe_card_face);
        this.titleView = itemView.findViewById(R.id.swipe_card_title);
        itemView.setOnClickListener(v -> {
            if (this.callback != null && card instanceof BaseCard) {
                this.callback.onCardClick((BaseCard) card, position, false);
            }
        });
    }

    /**
     * Shows the card.
     *
     * @param extra    what the mode needs besides the card (may be null)
     * @param group    the cards shown together with this one (may be null)
     */
    public void bindCard(int mode, CardItem<T> holder, T card, Object extra, int position, List<CardGroupItem> group) {
        this.mode = mode;
        this.card = card;
        this.position = position;
        this.group = group == null ? Collections.<CardGroupItem>emptyList() : group;
        if (card instanceof WalletCard) {
            WalletCard info = (WalletCard) card;
            if (titleView != null) {
                titleView.setText(info.getCardName());
            }
            if (faceView != null && info.getCardPic() != null && !info.getCardPic().isEmpty()) {
                Glide.with(itemView.getContext()).load(info.getCardPic()).into(faceView);
            } else if (faceView != null) {
                Glide.with(itemView.getContext()).clear(faceView);
                faceView.setImageDrawable(null);
            }
        }
    }

    public void setVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }
}
