package pushswitch;

import com.vivo.push.restructure.request.IPushRequestCallback;

/** The push switch manager under the name the message list uses; sends through push.PushSwitchManager. */
public class PushSwitchManager {
    public static final PushSwitchManager INSTANCE = new PushSwitchManager();

    /** "1" receives pushes, "0" mutes them. */
    public String toSwitchValue(boolean receive) {
        return receive ? "1" : "0";
    }

    public void updatePushSwitch(String typeCode, String switchValue, IPushRequestCallback<? super Integer> callback) {
        push.PushSwitchManager.setPushSwitch(typeCode, push.PushSwitchManager.buildParams("1".equals(switchValue)),
                callback);
    }
}
