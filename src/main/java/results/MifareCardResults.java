/*
 * Builds a reply envelope around a filled result object: create copies its seven arguments into a
 * new MifareCardResults and wraps it in a ReturnMsg with code "0".
 */
package results;

import com.vivo.pay.base.http.entities.ReturnMsg;

/** The outcome of a door-card update (the card's new name, face, cover and tag), as a reply with code "0". */
public class MifareCardResults {
    public String aid;
    public String cardName;
    public String cardColor;
    public String coverNo;
    public int status;
    public String cardId;
    public String cardTag;

    public static ReturnMsg<MifareCardResults> create(String aid, String cardName, String cardColor, String coverNo,
                                                     int status, String cardId, String cardTag) {
        // No argument is checked, so nulls are stored as given.
        MifareCardResults result = new MifareCardResults();
        result.aid = aid;
        result.cardName = cardName;
        result.cardColor = cardColor;
        result.coverNo = coverNo;
        result.status = status;
        result.cardId = cardId;
        result.cardTag = cardTag;
        ReturnMsg<MifareCardResults> msg = new ReturnMsg<>();
        // Code and message are fixed whatever the arguments, so create cannot produce any other
        // reply.
        msg.code = "0";
        msg.msg = "";
        msg.data = result;
        return msg;
    }
}
