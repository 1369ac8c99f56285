package banner;

/** Posted on EventBus to hide (or show again) the scene banner tips of a door card. */
public class HideBannerEvent {
    private final String aid;
    private final boolean hide;

    public HideBannerEvent(String aid, boolean hide) {
        this.aid = aid;
        this.hide = hide;
    }

    public String getAid() {
        return aid;
    }

    public boolean isHide() {
        return hide;
    }
}
