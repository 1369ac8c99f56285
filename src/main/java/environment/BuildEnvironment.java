package environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Whether this is a release build: the installed app is not debuggable. */
public final class BuildEnvironment {

    private BuildEnvironment() {
    }

    public static boolean isReleaseBuild() {
        Context context = VivoNfcPayApplication.getInstance();
        if (context == null) {
            return true;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
