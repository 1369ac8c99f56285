package events;

/** Posted on EventBus when a card's details (name, face, tag) changed; deleted says it is gone. */
public class CardUpdateEvent {
    public final String aid;
    public final boolean deleted;

    public CardUpdateEvent(String aid, boolean deleted) {
        this.aid = aid;
        this.deleted = deleted;
    }
}
