/*
 * Shows LoginSmsCodeDialog in a FragmentActivity, finds the security-topic text by its string
 * resource, taps it, and checks the intent that the activity starts. The intent must name
 * MobilePayWebActivity and carry the page address, the title and the pay-source extra.
 */
package com.vivo.pay.bank.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.MobilePayWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the security-topic link of the sign-in SMS dialog opens the topic page. */
@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeDialogTest {

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly, or null when none does. contentEquals compares characters, so styled or spanned
     * text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void securityTopicLinkOpensTheTopicPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginSmsCodeDialog dialog = new LoginSmsCodeDialog();
        dialog.setPhoneNumber("13800001234");
        dialog.show(activity.getSupportFragmentManager(), "sms", false);
        // Idling the main looper lets the fragment transaction and the dialog's view creation run
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();

        TextView topic = findText(dialog.getDialog().getWindow().getDecorView(),
                activity.getString(com.vivo.wallet.R.string.wallet_sms_security_topic));
        // A null result means the label text is not in the dialog's window.
        assertNotNull(topic);
        topic.performClick();

        // The click must start the activity at once, because the next started intent is read
        // straight away without waiting.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobilePayWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://topic.payment.example/finance/TP3iuodzgpv1e0/index.html", page.getStringExtra("web_url"));
        assertEquals(activity.getString(R.string.security_topic_title), page.getStringExtra("title"));
        assertEquals("VALUE_SOURCE_SECURITY_DIALOG", page.getStringExtra("INTENT_EXTRA_PAY_SOURCE"));
    }
}
