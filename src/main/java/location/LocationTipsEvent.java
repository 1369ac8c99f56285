package location;

/** The location-tips event under the name the door-card list subscribes to; post this one, it is both. */
public class LocationTipsEvent extends tips.LocationTipsEvent {

    public LocationTipsEvent() {
    }

    public LocationTipsEvent(String aid) {
        super(aid);
    }
}
