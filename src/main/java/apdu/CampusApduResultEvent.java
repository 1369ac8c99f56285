package apdu;

/**
 * Posted on EventBus when an APDU operation on a campus card ended: type says which (1 issue,
 * 2 shift in, 3 shift out, 4 delete), result 0 on success.
 */
public class CampusApduResultEvent {
    public int type;
    public int result;
    public String aid;

    public CampusApduResultEvent() {
    }

    public CampusApduResultEvent(int type, int result, String aid) {
        this.type = type;
        this.result = result;
        this.aid = aid;
    }
}
