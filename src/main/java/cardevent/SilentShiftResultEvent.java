package cardevent;

/**
 * Result of a silent card shift (a card moved between this phone and the cloud without the user
 * opening a page), posted on EventBus. moduleType is the card module (101 door card, 102 transit,
 * 106 campus), moveType the direction (1 in, 2 out), result 0 on success.
 * The same event is subscribed to under three names (cardevent, cardshift, event): post
 * {@link event.SilentShiftResultEvent}, which is all three.
 */
public class SilentShiftResultEvent {
    public int moduleType;
    public int moveType;
    public int result;
    public String aid;

    public SilentShiftResultEvent() {
    }

    public SilentShiftResultEvent(int moduleType, int moveType, int result, String aid) {
        this.moduleType = moduleType;
        this.moveType = moveType;
        this.result = result;
        this.aid = aid;
    }
}
