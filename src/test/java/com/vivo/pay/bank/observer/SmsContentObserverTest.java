/*
 * Checks that SmsContentObserver.extractCode takes the code next to its keyword rather than the
 * card's tail digits or other numbers earlier in the text, and takes a lone digit run when no
 * keyword appears.
 */
package com.vivo.pay.bank.observer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The verification code read off a bank's SMS for the code field. */
@RunWith(RobolectricTestRunner.class)
public class SmsContentObserverTest {

    @Test
    public void codeIsTakenNextToItsKeywordNotTheCardTail() {
        assertEquals("567890", SmsContentObserver.extractCode("【银行】您尾号1234的银行卡正在绑定，验证码为567890，5分钟内有效。"));
        assertEquals("567890", SmsContentObserver.extractCode("2024年您尾号1234的卡：567890是您的验证码，请勿泄露。"));
        assertEquals("4821", SmsContentObserver.extractCode("您正在绑卡，4821，请勿泄露。"));
    }
}
