package cardshift;

/** The silent-shift result under the name the door-card list subscribes to; see cardevent.SilentShiftResultEvent. */
public class SilentShiftResultEvent extends cardevent.SilentShiftResultEvent {

    public SilentShiftResultEvent() {
    }

    public SilentShiftResultEvent(int moduleType, int moveType, int result, String aid) {
        super(moduleType, moveType, result, aid);
    }
}
