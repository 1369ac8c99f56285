package event;

/**
 * The silent-shift result as posted: being a subclass of the other two names, one post reaches
 * the subscribers of all three (EventBus delivers to super types).
 */
public class SilentShiftResultEvent extends cardshift.SilentShiftResultEvent {

    public SilentShiftResultEvent() {
    }

    public SilentShiftResultEvent(int moduleType, int moveType, int result, String aid) {
        super(moduleType, moveType, result, aid);
    }
}
