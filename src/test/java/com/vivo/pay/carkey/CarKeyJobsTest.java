/*
 * Exercises three car-key screens under Robolectric: CarKeyCCCOptionsDialog, whose behaviour
 * follows the brand id extra, CarKeyDeleteResultFragment and CarKeyCopyLinkResultFrament. The
 * fragments are attached with host, which builds a real activity, gives the fragment its argument
 * bundle and commits it synchronously into android.R.id.content, so the fragment's views can be
 * found through the activity straight after. Outcomes are read mostly from Robolectric shadows
 * (the latest dialog and the next started activity) and from isFinishing; the delete page is
 * checked through DeleteHost's counter.
 */
package com.vivo.pay.carkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.carkey.activity.CarKeyCCCOptionsDialog;
import com.vivo.pay.carkey.activity.CarKeyShareDetailsActivity;
import com.vivo.pay.carkey.fragment.CarKeyDeleteResultFragment;
import com.vivo.pay.carkey.fragment.ccc.share.CarKeyCopyLinkResultFrament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import carkeyres.CarKeyIds;

/** CCC issue prompt, delete result page, copied-link result page. */
@RunWith(RobolectricTestRunner.class)
public class CarKeyJobsTest {

    /** Host of the delete result page, counting confirmations. */
    public static class DeleteHost extends FragmentActivity implements CarKeyDeleteResultFragment.DeleteResultListener {
        /**
         * Incremented by each onDeleteResultConfirmed call; the failed-delete test expects exactly
         * one after two quick taps.
         */
        int confirmed;

        @Override
        public void onDeleteResultConfirmed() {
            confirmed++;
        }
    }

    /**
     * Builds and sets up the host activity first, sets the arguments before the add so the
     * fragment has them when it creates its views, and uses commitNow so the transaction runs
     * immediately instead of being posted; the looper idle then runs anything the new fragment
     * posted.
     */
    private static <T extends FragmentActivity> T host(Class<T> type, Fragment f, Bundle args) {
        T activity = Robolectric.buildActivity(type).setup().get();
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unknownBrandFinishesAtOnce() {
        // With brand id "0003" the activity is already finishing once setup returns.
        Intent intent = new Intent().putExtra("EXTRA_VEHICLE_BRAND_IDENTIFIER", "0003");
        CarKeyCCCOptionsDialog a = Robolectric.buildActivity(CarKeyCCCOptionsDialog.class, intent).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingMiniAppShowsTipsAndOpensStore() {
        // Brand id "0004": the activity shows a tips dialog whose message is formatted with
        // "MINI", and its positive button starts a market: intent whose data contains "mini", then
        // finishes the activity.
        Intent intent = new Intent().putExtra("EXTRA_VEHICLE_BRAND_IDENTIFIER", "0004");
        CarKeyCCCOptionsDialog a = Robolectric.buildActivity(CarKeyCCCOptionsDialog.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        TextView message = d.findViewById(android.R.id.message);
        // The expected text is built from the same string resource with the same argument, so the
        // check holds in any locale.
        assertEquals(a.getString(R.string.carkey_tips_dialog_message, "MINI"), message.getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market", store.getData().getScheme());
        assertTrue(store.getData().toString(), store.getData().toString().contains("mini"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDeleteShowsFailureAndConfirmsOncePerFastDoubleTap() {
        Bundle args = new Bundle();
        // A false result selects the failure text; the two clicks come back to back, and only one
        // confirmation may reach the host, so the second tap is dropped.
        args.putBoolean("carkey_delete_result", false);
        args.putString("carkey_no", "K1");
        DeleteHost host = host(DeleteHost.class, new CarKeyDeleteResultFragment(), args);
        TextView desc = host.findViewById(R.id.desc_delete_result);
        assertEquals(host.getString(R.string.car_key_delete_result_failed), desc.getText().toString());
        host.findViewById(R.id.confirm_delete_result).performClick();
        host.findViewById(R.id.confirm_delete_result).performClick();
        assertEquals(1, host.confirmed);
    }

    @Test
    public void viewShareDetailsForwardsKeyAndClosesHost() {
        Bundle args = new Bundle();
        args.putString("carkey_name", "N");
        args.putString("carkey_no", "K1");
        args.putString("carkey_cardcode", "C9");
        FragmentActivity host = host(FragmentActivity.class, new CarKeyCopyLinkResultFrament(), args);
        // The control is found by a CarKeyIds id; clicking it starts CarKeyShareDetailsActivity
        // with the key number and card code taken from the arguments and finishes the host.
        host.findViewById(CarKeyIds.viewShareDetails).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CarKeyShareDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K1", next.getStringExtra("carkey_no"));
        assertEquals("C9", next.getStringExtra("carkey_cardcode"));
        assertTrue(host.isFinishing());
    }
}
