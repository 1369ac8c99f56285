package com.vivo.aisdk.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AuthUtilsTest {

    /** Without the SDK's native library the authorisation never passes and no token is issued. */
    @Test
    public void withoutTheNativeLibraryNothingIsAuthorised() {
        assertFalse(AuthUtils.verifySdk(RuntimeEnvironment.getApplication()));
        assertNull(AuthUtils.getToken("abc"));
        assertNull(AuthUtils.getContentToken("payload".getBytes(StandardCharsets.UTF_8)));
    }
}
