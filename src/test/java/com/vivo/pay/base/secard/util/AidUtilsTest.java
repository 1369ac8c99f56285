/*
 * Checks that AidUtils.supportCurrentAid accepts an AID only in its exact upper-case form.
 */
package com.vivo.pay.base.secard.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "does this version support this card AID" is an exact, case-sensitive match. */
@RunWith(RobolectricTestRunner.class)
public class AidUtilsTest {

    @Test
    public void exactAidIsSupportedOtherCaseOrEmptyIsNot() {
        assertTrue(AidUtils.supportCurrentAid("A000000632010105535A4B5700000931"));
        assertFalse(AidUtils.supportCurrentAid("a000000632010105535a4b5700000931"));
        // Empty and null input both return false rather than throwing.
        assertFalse(AidUtils.supportCurrentAid(""));
        assertFalse(AidUtils.supportCurrentAid(null));
    }
}
