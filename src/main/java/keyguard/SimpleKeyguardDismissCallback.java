package keyguard;

import android.app.KeyguardManager;

/** A keyguard-dismiss callback whose outcomes do nothing unless overridden. */
public class SimpleKeyguardDismissCallback extends KeyguardManager.KeyguardDismissCallback {
}
