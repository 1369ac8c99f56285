package bean;

/**
 * A swipe animation the configuration offers: its name (also the SHA-256 of its zip and the name
 * of its unpacked directory), download url, status (1 downloaded, 0 not) and first show time.
 */
public class SwipeAnimBean {
    public String name;
    public String url;
    public int status;
    public long showTime;
}
