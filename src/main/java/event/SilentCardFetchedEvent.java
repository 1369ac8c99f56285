package event;

/**
 * Posted on EventBus when the cards waiting to be shifted silently were fetched: for the card
 * module, how many can be shifted and how many cards the module holds.
 */
public class SilentCardFetchedEvent {
    public int moduleType;
    public int shiftCount;
    public int moduleCount;

    public SilentCardFetchedEvent() {
    }

    public SilentCardFetchedEvent(int moduleType, int shiftCount, int moduleCount) {
        this.moduleType = moduleType;
        this.shiftCount = shiftCount;
        this.moduleCount = moduleCount;
    }
}
