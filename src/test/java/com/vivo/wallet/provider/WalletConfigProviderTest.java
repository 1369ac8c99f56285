/*
 * Checks the debug config provider through the application content resolver. A switch inserted
 * under `wallet_config/<key>` comes back as a column of a query on `wallet_config`, and one delete
 * on that path clears it. A path outside `wallet_config` is refused by insert, query and update
 * alike.
 */
package com.vivo.wallet.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug config provider stores and reads switches through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class WalletConfigProviderTest {
    private static final String BASE = "content://com.vivo.wallet.provider.walletconfig/";

    private ContentResolver resolver() {
        // Registering the provider under its authority lets the application resolver route these
        // content URIs to it; each test calls this before touching the resolver.
        Robolectric.setupContentProvider(WalletConfigProvider.class, "com.vivo.wallet.provider.walletconfig");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void insertedSwitchIsReadBack() {
        ContentResolver resolver = resolver();
        ContentValues values = new ContentValues();
        values.put("mce_env", "test");
        Uri uri = Uri.parse(BASE + "wallet_config/mce_env");
        // A successful insert hands back the exact URI it was given.
        assertEquals(uri, resolver.insert(uri, values));
        // The projection names the switch key, so column 0 of the first row holds its stored
        // value.
        try (Cursor c = resolver.query(Uri.parse(BASE + "wallet_config"), new String[] {"mce_env"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("test", c.getString(0));
        }
        // A delete on the table path with no selection reports one row, the switch inserted just
        // above.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "wallet_config"), null, null));
    }

    @Test
    public void unsupportedPathIsRefused() {
        ContentResolver resolver = resolver();
        Uri bad = Uri.parse(BASE + "other");
        ContentValues values = new ContentValues();
        values.put("mce_env", "x");
        // A refused insert still returns a non-null Uri, equal to the parsed empty string, rather
        // than null.
        assertEquals(Uri.parse(""), resolver.insert(bad, values));
        assertNull(resolver.query(bad, null, null, null, null));
        assertEquals(0, resolver.update(bad, values, null, null));
    }
}
