// Stand-in for the maker's base library entry point (com.vivo.ic.BaseLib): hands out the process-wide
// application context. The real library is initialised by the app; here the context is taken from the
// running application each time it is asked for.
package com.vivo.ic;

import android.app.Application;
import android.content.Context;

public final class BaseLib {
    private BaseLib() {
    }

    public static Context getContext() {
        Application app = currentApplication();
        return app == null ? null : app.getApplicationContext();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
