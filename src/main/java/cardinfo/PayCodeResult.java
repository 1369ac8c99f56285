package cardinfo;

/** The pay code of a bank card, as the pay-code request answers it. */
public class PayCodeResult {
    public String payCode;

    public String getPayCode() {
        return payCode;
    }
}
