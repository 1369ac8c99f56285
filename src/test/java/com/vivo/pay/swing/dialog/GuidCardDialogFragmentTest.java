package com.vivo.pay.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.swing.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** B8: the add-card guide dialog closes from its close button and tells its dismiss listener. */
@RunWith(RobolectricTestRunner.class)
public class GuidCardDialogFragmentTest {

    @Test
    public void closeButtonDismissesAndNotifiesListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidCardDialogFragment dialog = GuidCardDialogFragment.newInstance(1);
        AtomicInteger dismissed = new AtomicInteger();
        dialog.setDismissListener(d -> dismissed.incrementAndGet());
        dialog.show(activity.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();

        View close = dialog.getDialog().findViewById(R2.id.closeButton);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dismissed.get());
        assertFalse(dialog.isAdded());
    }
}
