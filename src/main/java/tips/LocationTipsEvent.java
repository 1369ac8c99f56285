package tips;

/** Posted on EventBus when the user tapped "add location tips" on a door card; pages rebuild their tips. */
public class LocationTipsEvent {
    public String aid;

    public LocationTipsEvent() {
    }

    public LocationTipsEvent(String aid) {
        this.aid = aid;
    }
}
