/*
 * Drives the remote-delete view model against a local backend that is started before each test and
 * stopped after it. Each test builds a card record and asks for delete init. It then polls until
 * the view model's live event holds a value and checks the state and delete data that the backend
 * answered with.
 */
package com.vivo.pay.buscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.buscard.viewmodel.RemoteDeleteViewModel;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Remote deletion of a transit card bound to an old phone (orphan view model, used as its screen would). */
@RunWith(RobolectricTestRunner.class)
public class BusCardJobsTest {

    @Before
    public void setUp() throws Exception {
        // Starting here and stopping in tearDown keeps each backend inside its own test.
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Polls through the shared host helper. The label names what is being awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /**
     * The card's deleteState starts at 99, a value neither test expects. Any state the tests
     * assert must therefore come from the backend's answer.
     */
    private static UserCloudCardInfo card(String aid, String cardCode) {
        UserCloudCardInfo card = new UserCloudCardInfo();
        card.aid = aid;
        card.cardCode = cardCode;
        card.cardNo = "1000123456";
        card.moduleType = 102;
        card.isEncrypted = "0";
        card.deleteState = 99;
        return card;
    }

    @Test
    public void deleteInitOfACloudCardGivesTheServersMoveJ26() throws Exception {
        RemoteDeleteViewModel vm = new RemoteDeleteViewModel(RuntimeEnvironment.getApplication());
        UserCloudCardInfo card = card("A00000063201010510009156000014A1", "BJ01");
        vm.requestMifareRemoteDeleteInInit(card);
        // The live event starts as null. Polling for a non-null value waits for the asynchronous
        // answer instead of reading it too early.
        waitFor("init answered", () -> vm.getCardLiveEvent().getValue() != null);
        UserCloudCardInfo answered = vm.getCardLiveEvent().getValue();
        // A card the backend knows comes back with deleteState 0, a non-empty moveId and
        // isSupportMove 1.
        assertEquals(0, answered.deleteState);
        assertFalse(answered.deleteData.moveId.isEmpty());
        assertEquals(1, answered.deleteData.isSupportMove);
    }

    @Test
    public void deleteInitOfAnUnknownCardFails() throws Exception {
        RemoteDeleteViewModel vm = new RemoteDeleteViewModel(RuntimeEnvironment.getApplication());
        // The backend does not hold this AID and card code. Its answer carries deleteState -12 and
        // error code "40001" in place of delete data.
        vm.requestMifareRemoteDeleteInInit(card("A0000000000000000000000000000001", "NONE"));
        waitFor("init answered", () -> vm.getCardLiveEvent().getValue() != null);
        assertEquals(-12, vm.getCardLiveEvent().getValue().deleteState);
        assertEquals("40001", vm.getCardLiveEvent().getValue().errorCode);
    }
}
