package swipedata;

import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import cardinfo.SwipeCard;
import swipeicon.SwipeIcon;

/**
 * Page 0 of the swipe window: the pay header. Its card type and key are those of the chosen pay
 * card (3 bank card, 117 WeChat, 118 Alipay). showState: 1 unlock first, 3 lock password,
 * 4 fingerprint, 5 verified (fetching the code / waiting for the app), 6 no code, 7 app not
 * reached in time, 8 code shown (or app reached), 9 the header is scrolled away.
 * In the pay-card list the same class stands for the WeChat/Alipay rows and the add entry.
 */
public class HeaderCardData implements SwipeCard {
    private String payCardId;
    private int payCardType;
    private final List<BankSwipeCard> bankCards;
    private final Map<Integer, List<SwipeIcon>> icons;
    private int showState = 1;
    private int pageIndex;
    private boolean checked;
    private String payCode;
    private CardsBannerRspInfosBean banner;

    public HeaderCardData(String payCardId, int payCardType) {
        this(payCardId, payCardType, null, null);
    }

    public HeaderCardData(String payCardId, int payCardType, List<BankSwipeCard> bankCards,
                          Map<Integer, List<SwipeIcon>> icons) {
        this.payCardId = payCardId;
        this.payCardType = payCardType;
        this.bankCards = bankCards;
        this.icons = icons;
    }

    @Override
    public int getCardType() {
        return payCardType;
    }

    @Override
    public String getCardKeyPrimary() {
        return payCardId;
    }

    /** The chosen bank card's name; "" for the other kinds. */
    @Override
    public String getCardName() {
        if (bankCards != null) {
            for (BankSwipeCard card : bankCards) {
                if (card.getCardKeyPrimary() != null && card.getCardKeyPrimary().equals(payCardId)) {
                    return card.getCardName();
                }
            }
        }
        return "";
    }

    public int getPayCardType() {
        return payCardType;
    }

    public void setPayCardType(int payCardType) {
        this.payCardType = payCardType;
    }

    public String getPayCardId() {
        return payCardId;
    }

    public void setPayCardId(String payCardId) {
        this.payCardId = payCardId;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<BankSwipeCard> getBankCards() {
        return bankCards;
    }

    /** The shortcut icons of a card type (3: the bank header's icons). */
    public List<SwipeIcon> getIcons(int cardType) {
        List<SwipeIcon> list = icons == null ? null : icons.get(cardType);
        return list == null ? Collections.<SwipeIcon>emptyList() : list;
    }

    public void bindBanner(CardsBannerRspInfosBean banner) {
        this.banner = banner;
    }

    public CardsBannerRspInfosBean getBanner() {
        return banner;
    }

    public void updatePayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void markChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
