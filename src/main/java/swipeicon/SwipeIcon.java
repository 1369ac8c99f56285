package swipeicon;

/** A shortcut icon of the swipe window's pay header: art, title and the link it opens. */
public class SwipeIcon {
    /** Bundled art, used when there is no iconUrl. */
    public int iconRes;
    public String iconUrl;
    public String title;
    public String picLink;
    /** How picLink opens (see helper.JumpHelper). */
    public int jumpType;
    public String spm;
}
