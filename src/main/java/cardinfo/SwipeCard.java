package cardinfo;

/**
 * A card of the double-click swipe window: a bank card, a car key, or the pay header (whose type
 * and key are those of the chosen pay card: 3 bank card, 117 WeChat, 118 Alipay).
 */
public interface SwipeCard {

    int getCardType();

    String getCardKeyPrimary();

    String getCardName();
}
