/*
 * Closes a stream in finally blocks, skipping null and swallowing IOException so a close failure
 * cannot replace the real outcome.
 */
package com.vivo.aisdk.support;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
