/*
 * Drives the bank module's custom views inside a Robolectric activity and checks what each one
 * shows. It covers the card-number field's grouping and input-type tag, the progress ring's
 * measured size, a property row's end text, a scroll view whose dragging can be switched off, the
 * card preview and a cashier row. Each test builds its own view. JUnit makes a new instance per
 * test method, so each test also gets a fresh activity from the field initializer.
 */
package com.vivo.pay.bank.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.view.BankCardEditView;
import com.vivo.pay.bank.view.BankCardElementView;
import com.vivo.pay.bank.view.PropertyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 24, 27, 31, 32, 33 and 34: the bank module's custom views, as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class BankWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pastedCardNumberIsGroupedInFours() {
        BankCardEditView edit = new BankCardEditView(activity);
        activity.setContentView(edit);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The 19 pasted digits split 4+4+4+4+3, which gives the grouped text asserted below.
        // getTextWithoutSpace strips the spaces back out, and a paste is tagged with input type
        // "3".
        clipboard.setPrimaryClip(ClipData.newPlainText("card", "6222021234567890123"));
        edit.requestFocus();
        edit.onTextContextMenuItem(android.R.id.paste);

        assertEquals("6222 0212 3456 7890 123", edit.getText().toString());
        assertEquals("6222021234567890123", edit.getTextWithoutSpace());
        assertEquals("3", edit.getUserInputType());
    }

    @Test
    public void deletingADigitRegroupsAndMarksTypedInput() {
        BankCardEditView edit = new BankCardEditView(activity);
        edit.setText("6222 0212 34");
        // Removing index 2 of "6222 0212 34" leaves the digits 622021234, which are regrouped as
        // "6220 2123 4". An edit made by typing is tagged "1", unlike the "3" of a paste.
        edit.getText().delete(2, 3);
        assertEquals("6220 2123 4", edit.getText().toString());
        assertEquals("1", edit.getUserInputType());
        // Clearing the field yields an empty string, not null, from getTextWithoutSpace.
        edit.setText("");
        assertEquals("", edit.getTextWithoutSpace());
    }

    @Test
    public void progressRingSizesToItsDiameter() {
        CircleProgressView ring = new CircleProgressView(activity);
        // The width is unconstrained and the height may go up to 500 px, so the ring picks its own
        // size. The expected diameter truncates the radius dimension to int before doubling it: a
        // radius of 40.5 px gives 80.
        ring.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        int diameter = 2 * (int) activity.getResources().getDimension(BankResources.DimenRes.CIRCLE_RADIUS) ;
        assertEquals(diameter, ring.getMeasuredWidth());
        assertEquals(diameter, ring.getMeasuredHeight());
    }

    @Test
    public void propertyRowHidesEmptyEndText() {
        activity.setContentView(R.layout.activity_bank_card_info);
        PropertyView row = activity.findViewById(R.id.card_number_item);
        TextView end = row.findViewById(BankResources.IdRes.end_text);
        // A non-empty end text is shown; an empty one sets the view to GONE, so it takes no space
        // in the row.
        row.setEndText("尾号1234");
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("尾号1234", end.getText().toString());
        row.setEndText("");
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void lockedScrollViewIgnoresDrags() {
        ScrollableScrollView scroll = new ScrollableScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(5000);
        scroll.addView(content, new FrameLayout.LayoutParams(1000, 5000));
        activity.setContentView(scroll);
        // 5000 px of content in an 800 px viewport leaves room to scroll, so a drag has something
        // to move.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1000, 800);

        scroll.setEnableScroll(false);
        drag(scroll);
        assertEquals(0, scroll.getScrollY());

        scroll.setEnableScroll(true);
        drag(scroll);
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void cardPreviewShowsFormattedNumberAndTypeBackground() {
        BankCardElementView card = new BankCardElementView(activity);
        card.setBankNum("1234");
        TextView number = card.findViewById(BankResources.IdRes.bank_num);
        String shown = activity.getString(BankResources.StringRes.bank_card_num_format, "1234");
        assertEquals(shown, number.getText().toString());
        // An empty number leaves the previously formatted text in place rather than blanking it.
        card.setBankNum("");
        assertEquals(shown, number.getText().toString());

        // Type 5 has its own background drawable, while type 4 falls back to the default one. The
        // shadow reports which resource each drawable was created from.
        card.setBankBackground(5);
        assertEquals(BankResources.DrawableRes.bank_card_bg_type5, shadowOf(card.getBackground()).getCreatedFromResId());
        card.setBankBackground(4);
        assertEquals(BankResources.DrawableRes.bank_card_bg_default, shadowOf(card.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cashierItemShowsContentAndHidesAMissingLogo() {
        PayCashierItemView item = new PayCashierItemView(activity);
        item.setContentName("招商银行(1234)");
        assertEquals("招商银行(1234)", item.getContentName());
        // The cast gives the null argument the Drawable type. With no logo the logo view is
        // hidden.
        item.setContentLogo((android.graphics.drawable.Drawable) null);
        assertEquals(View.GONE, item.findViewById(BankResources.IdRes.cashier_logo).getVisibility());
    }

    /**
     * One gesture sharing down time t: the finger starts at y=700 and moves up 50 px every 10 ms
     * for ten steps, then releases at y=200. That drags the content 500 px upward.
     */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 700, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 700 - i * 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, 200, 0));
    }
}
