package cardlist;

/** What the door-card scene banner asks of the card list: refresh the current card. */
public interface CardListActionListener {
    void refreshCurrentCard();
}
