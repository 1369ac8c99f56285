package cardgroup;

/** One card of a group shown together in the swipe card bag (same card type): its aid, name and face. */
public class CardGroupItem {
    public String aid;
    public String cardName;
    public String cardPic;
    public int cardType;

    public CardGroupItem() {
    }

    public CardGroupItem(String aid, String cardName, String cardPic, int cardType) {
        this.aid = aid;
        this.cardName = cardName;
        this.cardPic = cardPic;
        this.cardType = cardType;
    }
}
