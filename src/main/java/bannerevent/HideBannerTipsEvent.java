package bannerevent;

/** The scene-banner hide event under the name the door-card list posts and subscribes to. */
public class HideBannerTipsEvent extends banner.HideBannerEvent {

    public HideBannerTipsEvent(String aid, boolean hide) {
        super(aid, hide);
    }
}
