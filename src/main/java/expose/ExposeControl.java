package expose;

/** Whether a view reports its exposure (being seen) at all. */
public interface ExposeControl {
    boolean getExposeEnabled();

    void setExposeEnabled(boolean enabled);
}
