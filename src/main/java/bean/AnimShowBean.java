package bean;

/** When a swipe animation was shown before (stored as a JSON list). */
public class AnimShowBean {
    public String name;
    public long showTime;
}
