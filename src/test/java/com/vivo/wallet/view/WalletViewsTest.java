/*
 * Drives the wallet's custom views and dialogs inside a freshly built `FragmentActivity` and
 * checks what a caller can observe: visibility, callback order, draw calls and reported events.
 * Views are driven by public setters, synthetic clicks and touches, and, where a widget fires no
 * listener on its own, by reflection. Reported events are read back from `DataReporter`'s static
 * list through `lastEvent`, which `setUp` empties so each test sees only its own. `GuidePrefs` is
 * shared by every guide view built within a test, so the order of close, action and interval steps
 * matters there. Repeated taps go through a click guard, and tests advance the clock 600 ms to get
 * a second tap accepted.
 */
package com.vivo.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.R;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.component.AnchorPointScrollView;
import com.vivo.wallet.component.HomeConsultRefreshHeader;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.pay.activity.CashierActivity;
import com.vivo.wallet.pay.component.CashierHalfPageTitleLayout;
import com.vivo.wallet.person.center.view.CpdLinearLayout;
import com.vivo.wallet.person.center.view.RoundImageViewWithStroke;
import com.vivo.wallet.resources.callback.listener.BottomHoverStripClickListener;
import com.vivo.wallet.resources.component.CommonBottomHoverStrip;
import com.vivo.wallet.resources.component.ExposablePagImageView;
import com.vivo.wallet.resources.component.FloatDesktopIconGuideView;
import com.vivo.wallet.resources.component.ScrollNumPicker;
import com.vivo.wallet.resources.component.TipDialog;
import com.vivo.wallet.resources.component.ViewShadow;
import com.vivo.wallet.resources.component.datetimepicker.CommonTimePicker;
import com.vivo.wallet.resources.config.UrlConfig;
import com.vivo.wallet.resources.utils.GuidePrefs;
import com.vivo.wallet.walletresources.component.DesktopGuideFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;
import listener.DialogListener;
import listener.NestedScrollListener;

/** The wallet's custom views and dialogs, used as their layouts and callers use them. */
@RunWith(RobolectricTestRunner.class)
public class WalletViewsTest {
    /**
     * Host for every view built in a test; replaced in `setUp` so no view state crosses tests.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        // so do the reported events
        java.lang.reflect.Field events = DataReporter.class.getDeclaredField("EVENTS");
        // `EVENTS` is a private static list that lives across tests; clearing it by reflection
        // keeps `lastEvent` from matching an event reported by an earlier test.
        events.setAccessible(true);
        ((java.util.List<?>) events.get(null)).clear();
        // `setup()` takes the activity through create, start and resume, so views built from it
        // have a live context and resources.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Scans every recent event and keeps overwriting `found`, so the newest match wins; null when
     * no event has that id.
     */
    private static DataReporter.Event lastEvent(String id) {
        DataReporter.Event found = null;
        for (DataReporter.Event e : DataReporter.getRecentEvents()) {
            if (e.eventId.equals(id)) {
                found = e;
            }
        }
        return found;
    }

    /** The cashier's title row: back-only style, disabled left-title colour, close click and fast repeat. */
    @Test
    public void cashierTitleStyles() {
        // Building the real cashier gives the title its own layout, strings and close listener,
        // unlike a title inflated alone.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class).setup().get();
        CashierHalfPageTitleLayout title = cashier.findViewById(R.id.pay_cashier_title);
        assertEquals(View.VISIBLE, title.getCloseIv().getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.back_iv).getVisibility());
        assertEquals(cashier.getString(R.string.pay_cashier_title), title.getTitleText());

        // Style 1 swaps the close icon for the back icon and hides the left title; style 3 keeps
        // the back icon and shows the left title.
        title.showContent(1);
        assertEquals(View.VISIBLE, title.findViewById(R.id.back_iv).getVisibility());
        assertEquals(View.GONE, title.getCloseIv().getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.left_title_tv).getVisibility());
        title.showContent(3);
        assertEquals(View.VISIBLE, title.findViewById(R.id.left_title_tv).getVisibility());

        // Disabling clicks recolours the left title to `cashier_disabled`; it is re-enabled before
        // the click checks so they are not affected.
        title.setClickEnable(false);
        assertEquals(cashier.getColor(R.color.cashier_disabled),
                ((TextView) title.findViewById(R.id.left_title_tv)).getCurrentTextColor());
        title.setClickEnable(true);

        List<String> clicks = new ArrayList<>();
        title.setLeftTitleListener(v -> clicks.add("left"));
        title.findViewById(R.id.left_title_tv).performClick();
        title.findViewById(R.id.left_title_tv).performClick(); // too fast: dropped
        assertEquals(List.of("left"), clicks);
        // the cashier's own close listener ends it with "cancel" (2)
        SystemClock.sleep(600);
        title.getCloseIv().performClick();
        assertTrue(cashier.isFinishing());
        // -1 is only the default for a missing extra; the close path must put 2 under
        // `pay_result`.
        assertEquals(2, shadowOf(cashier).getResultIntent().getIntExtra("pay_result", -1));
    }

    /**
     * `NumberPicker.setValue` does not notify its change listener, so the private
     * `mOnValueChangeListener` is read by reflection and called with the old and new values, as a
     * user scroll would.
     */
    private static void scroll(NumberPicker picker, int to) throws Exception {
        int from = picker.getValue();
        picker.setValue(to);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(picker)).onValueChange(picker, from, to);
    }

    /** 12-hour mode: hour 15 shows 3 and PM; the listener gets (15, minute). */
    @Test
    public void timePickerShowsTwelveHourTime() {
        CommonTimePicker picker = new CommonTimePicker(activity);
        List<int[]> times = new ArrayList<>();
        picker.setOnTimeChangedListener((view, hour, minute) -> times.add(new int[]{hour, minute}));
        picker.setCurrentMinute(20);
        picker.setCurrentHour(15);
        // The AM/PM labels come from the default locale's symbols, so the checks hold in any
        // locale; index 0 is AM and index 1 is PM.
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        assertEquals("3", picker.getHourPicker().getSelectedItem());
        assertEquals(amPm[1], picker.getAmPmPicker().getSelectedItem());
        // Reads the newest callback entry, so any earlier callbacks from setting the minute do not
        // affect the check.
        assertEquals(15, times.get(times.size() - 1)[0]);
        assertEquals(20, times.get(times.size() - 1)[1]);
        picker.setCurrentHour(0);
        assertEquals("12", picker.getHourPicker().getSelectedItem());
        assertEquals(amPm[0], picker.getAmPmPicker().getSelectedItem());
    }

    /** Rules: wheel moves across 11/12 flip AM/PM; picking AM/PM shifts the hour by 12; 24-hour mode needs none. */
    @Test
    public void timePickerAmPmRules() throws Exception {
        CommonTimePicker picker = new CommonTimePicker(activity);
        ScrollNumPicker hours = picker.getHourPicker();
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        // In 12-hour mode wheel position `i` shows label `i + 1`, so hour 11 leaves the wheel at
        // position 10 and the scroll below to 11 means label "12".
        picker.setCurrentHour(11);
        scroll(hours, 11); // "11" -> "12": 11 AM becomes 12 noon
        assertEquals(12, (int) picker.getCurrentHour());
        assertEquals(amPm[1], picker.getAmPmPicker().getSelectedItem());
        scroll(hours, 10); // "12" -> "11": back to 11 AM
        assertEquals(11, (int) picker.getCurrentHour());
        assertEquals(amPm[0], picker.getAmPmPicker().getSelectedItem());
        scroll(hours, 0); // "11" -> "1": 1 AM, no flip
        assertEquals(1, (int) picker.getCurrentHour());
        // The AM/PM wheel shifts the kept hour by 12: 1 becomes 13 at PM and 13 returns to 1 at
        // AM.
        scroll(picker.getAmPmPicker(), 1); // PM: 13
        assertEquals(13, (int) picker.getCurrentHour());
        scroll(picker.getAmPmPicker(), 0); // AM: 1
        assertEquals(1, (int) picker.getCurrentHour());

        // In 24-hour mode the wheel position is the hour itself, so scrolling to 7 yields hour 7
        // with no AM/PM wheel to flip.
        picker.setIs24HourView(true);
        picker.setCurrentHour(18);
        assertEquals("18", hours.getSelectedItem());
        assertEquals(View.GONE, picker.getAmPmPicker().getVisibility());
        scroll(hours, 7);
        assertEquals(7, (int) picker.getCurrentHour());
    }

    /**
     * Builds a vertical spring layout with one `RecyclerView` child, capped at 100 px of pull in
     * each direction, and gives it a `FrameLayout` parent.
     */
    private NestedScrollLayout springLayout() {
        NestedScrollLayout layout = new NestedScrollLayout(activity, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new RecyclerView(activity));
        layout.setUserMaxPullUpDistance(100);
        layout.setUserMaxPullDownDistance(100);
        new FrameLayout(activity).addView(layout);
        return layout;
    }

    /** With max 100 and no stretch a 10 px unconsumed drag moves the child -10 px; at stretch 50 about 3 px. */
    @Test
    public void springLayoutDampsDrag() {
        NestedScrollLayout layout = springLayout();
        View child = layout.getChildAt(0);
        // The arguments are target, dx consumed, dy consumed, dx unconsumed and dy unconsumed; 10
        // px of dy is left for the layout, and with no stretch yet it moves the child the full 10
        // px.
        layout.onNestedScroll(child, 0, 0, 0, 10);
        assertEquals(-10f, child.getTranslationY(), 0f);

        // A fresh layout, so the stretch starts from zero again before `dragContent` sets it to
        // 50.
        layout = springLayout();
        child = layout.getChildAt(0);
        layout.dragContent(50);
        assertEquals(-50f, child.getTranslationY(), 0f);
        layout.onNestedScroll(child, 0, 0, 0, 10);
        assertEquals(-53f, child.getTranslationY(), 0f);
        // pre-scroll the other way gives the stretch back first
        int[] consumed = new int[2];
        // A -20 pre-scroll against a -53 stretch is consumed whole, so the child moves to -33 and
        // nothing is left for the scrolling child.
        layout.onNestedPreScroll(child, 0, -20, consumed);
        assertEquals(-20, consumed[1]);
        assertEquals(-33f, child.getTranslationY(), 0f);
        // beyond the limit: ignored
        layout.dragContent(500);
        assertEquals(-33f, child.getTranslationY(), 0f);
    }

    /** A nested listener set and then cleared leaves the scroll child scrolling without a crash. */
    @Test
    public void springLayoutChildScrollsAfterItsListenerIsCleared() {
        NestedScrollLayout layout = new NestedScrollLayout(activity, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        NestedScrollView scrollView = new NestedScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(3000); // a scroll view measures its child's height unbounded
        scrollView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3000));
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        // The empty anonymous class relies on the listener interface needing no methods to be
        // implemented.
        layout.setNestedListener(new NestedScrollListener() {
        });
        layout.setNestedListener(null);
        // An exact 320 by 400 pass gives the scroll view a 400 px viewport over 3000 px of
        // content, so 100 lies inside its 2600 px scroll range.
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 400);
        scrollView.scrollTo(0, 100);
        assertEquals(100, scrollView.getScrollY());
    }

    /** Without anchors, any scroll reports anchor index 0 with the new offset. */
    @Test
    public void anchorScrollViewReportsScroll() {
        AnchorPointScrollView scrollView = new AnchorPointScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(3000); // a scroll view measures its child's height unbounded
        scrollView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3000));
        // Setting it as content attaches the view to the activity's window.
        activity.setContentView(scrollView);
        List<String> calls = new ArrayList<>();
        scrollView.setOnViewPointChangeListener(new AnchorPointScrollView.ViewPointChangeListener() {
            @Override
            public void onCurrentAnchorChanged(int index) {
                calls.add("anchor " + index);
            }

            @Override
            public void onScrolled(int index, int l, int t, int oldl, int oldt) {
                calls.add("scrolled " + index + " " + t + " " + oldt);
            }
        });
        // Runs work the view posted while attaching, so only the scroll below produces callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 320, 400);
        // With no anchors set, one scroll yields the anchor-changed call for index 0 first, then
        // the scroll call with new top 100 and old top 0.
        scrollView.scrollTo(0, 100);
        assertEquals(List.of("anchor 0", "scrolled 0 100 0"), calls);
    }

    /** At top 0 a pull of 50 grows the header to 50; at 120 a push of 150 clamps it to 0. */
    @Test
    public void refreshHeaderFollowsPull() {
        // A new header starts fully collapsed at visible height 0.
        HomeConsultRefreshHeader header = new HomeConsultRefreshHeader(activity);
        assertEquals(0, header.getVisibleHeight());
        header.onMove(50, 50);
        assertEquals(50, header.getVisibleHeight());
        header.setVisibleHeight(120);
        header.onMove(-150, -100);
        assertEquals(0, header.getVisibleHeight());
        header.onMove(-10, -10); // nothing left to shrink
        assertEquals(0, header.getVisibleHeight());
    }

    /** The strip shows its text, ignores empty text and sends taps to the listener. */
    @Test
    public void bottomHoverStrip() {
        // Inflated with no parent, so the layout's root view is the strip itself.
        CommonBottomHoverStrip strip = (CommonBottomHoverStrip) LayoutInflater.from(activity)
                .inflate(R.layout.common_bottom_hover_strip_layout, null);
        strip.setContentText("Add to desktop");
        // An empty string is ignored, leaving the earlier text on screen.
        strip.setContentText("");
        assertEquals("Add to desktop", ((TextView) strip.findViewById(R.id.content)).getText().toString());
        List<String> taps = new ArrayList<>();
        strip.findViewById(R.id.closeBtn).performClick(); // no listener: nothing
        strip.setBottomHoverStripClickListener(new BottomHoverStripClickListener() {
            @Override
            public void onActionClick() {
                taps.add("action");
            }

            @Override
            public void onCloseClick() {
                taps.add("close");
            }
        });
        // Advances simulated time so the close tap is not dropped by the guard that already saw
        // the listener-less tap.
        SystemClock.sleep(600);
        strip.findViewById(R.id.closeBtn).performClick();
        strip.findViewById(R.id.actionBtn).performClick();
        strip.findViewById(R.id.actionBtn).performClick(); // too fast: dropped
        assertEquals(List.of("close", "action"), taps);
    }

    /**
     * Each call inflates a new guide view; all of them read and write the same `GuidePrefs`, so a
     * close on one view hides the next.
     */
    private FloatDesktopIconGuideView guide() {
        return (FloatDesktopIconGuideView) LayoutInflater.from(activity).inflate(R.layout.float_desktop_icon_guide_layout, null);
    }

    /** The recharge page shows the guide with exposure "6"; after a close it stays hidden for the interval. */
    @Test
    public void desktopGuideOnRechargePage() {
        FloatDesktopIconGuideView guide = guide();
        // The query string does not stop the recharge page from matching.
        guide.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/recharge/mobile.html?x=1");
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("6", lastEvent("157|001|02|033").params.get("current_page"));
        // A URL outside the wallet base URL hides the guide.
        guide.updateForUrl("https://other.example/page.html");
        assertEquals(View.GONE, guide.getVisibility());
        // The credit card page maps to source "19", which the close event below reports.
        guide.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/credit_card/index.html");
        assertEquals("19", guide.getSource());

        guide.findViewById(R.id.closeBtn).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("19", lastEvent("157|003|01|033").params.get("current_page"));
        // A separate view on a recharge page stays hidden because the close time just stored is
        // within the interval.
        FloatDesktopIconGuideView later = guide();
        later.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/recharge/flow.html");
        assertEquals(View.GONE, later.getVisibility());
        // closed 8 days ago with a 7-day interval: shown again; a bad interval falls back to 7 days
        GuidePrefs.setFloatWinCloseTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        // "abc" is not a number, so the 7-day fallback applies; 8 days have passed, so the guide
        // shows.
        GuidePrefs.setFloatWinRemindInterval("abc");
        later.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/recharge/flow.html");
        assertEquals(View.VISIBLE, later.getVisibility());
        // A 10-day interval against the 8 days elapsed puts the guide back inside the quiet
        // period, so the check hides it.
        GuidePrefs.setFloatWinRemindInterval("10");
        later.checkAndShow();
        assertEquals(View.GONE, later.getVisibility());
    }

    /** Taking the action hides the guide for good, whatever the interval. */
    @Test
    public void desktopGuideActionDismissesForever() {
        FloatDesktopIconGuideView guide = guide();
        guide.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/recharge/mobile.html");
        // The action tap reports the recharge source "6" and marks the guide dismissed for good.
        guide.findViewById(R.id.actionBtn).performClick();
        assertEquals("6", lastEvent("157|002|01|033").params.get("current_page"));
        guide.updateForUrl(UrlConfig.getBaseUrl() + "/vvcdn/recharge/mobile.html");
        assertEquals(View.GONE, guide.getVisibility());
        guide.updateForUrl("");
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** A tap on close hides the float view and reports its source. */
    @Test
    public void desktopGuideFloatViewClose() {
        // The float view is a separate class from the guide above, but it writes its close time to
        // the same `GuidePrefs`.
        DesktopGuideFloatView view = (DesktopGuideFloatView) LayoutInflater.from(activity)
                .inflate(R.layout.common_desktop_guide_float_view, null);
        view.setSource("5");
        view.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("5", lastEvent("157|003|01|033").params.get("current_page"));
        // Any positive close time shows the tap was stored for the interval check.
        assertTrue(GuidePrefs.getFloatWinCloseTime() > 0);
    }

    /** Title and body shown, image hidden, default button texts; positive calls back. */
    @Test
    public void tipDialog() {
        List<String> calls = new ArrayList<>();
        // Passes an empty image argument and a null for each button text, so the dialog falls back
        // to its default labels and hides the image view.
        TipDialog dialog = new TipDialog(activity, "", "Title", "Body", false, null, null, new DialogListener() {
            @Override
            public void onPositiveClick() {
                calls.add("positive");
            }

            @Override
            public void onNegativeClick() {
                calls.add("negative");
            }
        }, 0, null);
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.wallet_tip_dialog_title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.wallet_tip_dialog_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.wallet_tip_dialog_image).getVisibility());
        // The default button labels are the Chinese confirm and cancel words.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An `AlertDialog` button posts its click to a handler, so the looper must run before the
        // listener sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive"), calls);
    }

    /** Records the lines and round rects a view draws. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Each entry is the call kind, then `startY` for lines or `rx` for round rects, then the
         * paint colour and stroke width.
         */
        final List<Object[]> calls = new ArrayList<>();

        /**
         * The 200 by 100 bitmap gives the canvas a real surface; draw calls that are not
         * overridden still reach it.
         */
        RecordingCanvas() {
            super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        }

        /**
         * Records only and does not call super, so the recorded lines leave no pixels behind.
         */
        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            calls.add(new Object[]{"line", startY, paint.getColor(), paint.getStrokeWidth()});
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            calls.add(new Object[]{"roundRect", rx, paint.getColor(), paint.getStrokeWidth()});
        }
    }

    /** At density 3.0 a 2 px line at h-2 in the line colour. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void shadowLine() {
        // At xxhdpi the density is 3.0; the view is laid out 30 px tall, so h-2 is 28.
        ViewShadow view = new ViewShadow(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 30);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // The line is the first recorded call; no round rect is drawn before it.
        Object[] line = canvas.calls.get(0);
        assertEquals(28f, (float) line[1], 0f);
        assertEquals(activity.getColor(R.color.defaultLineColor), line[2]);
        assertEquals(2f, (float) line[3], 0f);
    }

    /** A null item list binds as empty; items and report type are kept for the expose framework. */
    @Test
    public void pagImageExposeItems() {
        ExposablePagImageView view = new ExposablePagImageView(activity);
        ReportType type = new ReportType("207|004|02|033");
        // The cast makes the null the varargs array itself rather than a single null item; it must
        // bind as an empty array.
        view.bindExposeItems(type, (ExposeItem[]) null);
        assertEquals(0, view.getItemsToDoExpose().length);
        assertEquals(type, view.getReportType());
        view.bindExposeItems(type, new ExposeItem());
        assertEquals(1, view.getItemsToDoExpose().length);
        // No promptly option was set, so none is returned.
        assertNull(view.getPromptlyOption());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and meta state is 0; coordinates are view-local
        // because the event is dispatched straight to the row.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap inside the slop reports its view coordinates; a drag beyond it reports nothing. */
    @Test
    public void cpdRowReportsTap() {
        CpdLinearLayout row = new CpdLinearLayout(activity);
        List<float[]> taps = new ArrayList<>();
        touch(row, MotionEvent.ACTION_DOWN, 10, 10);
        touch(row, MotionEvent.ACTION_UP, 12, 11); // no listener: nothing
        row.setCpdViewClickListener((view, x, y, rawX, rawY) -> taps.add(new float[]{x, y}));
        touch(row, MotionEvent.ACTION_DOWN, 10, 10);
        touch(row, MotionEvent.ACTION_UP, 12, 11);
        // The reported point is the up position (12, 11), not the down position.
        assertEquals(1, taps.size());
        assertEquals(12f, taps.get(0)[0], 0f);
        assertEquals(11f, taps.get(0)[1], 0f);
        touch(row, MotionEvent.ACTION_DOWN, 10, 10);
        // A 70 px move between down and up exceeds the tap slop, so the size stays 1.
        touch(row, MotionEvent.ACTION_UP, 80, 10);
        assertEquals(1, taps.size());
    }

    /** The edge is stroked as a round rect with the given radius, width and colour; defaults otherwise. */
    @Test
    public void roundImageStroke() {
        // Values are in px, so no density scaling changes the expected 4 px width and 8 px radius.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeWidth, "4px")
                .addAttribute(R.attr.strokeColor, "#FFFF0000")
                .addAttribute(R.attr.cornerRadius, "8px")
                .build();
        RoundImageViewWithStroke view = new RoundImageViewWithStroke(activity, attrs);
        // `layout` alone gives the view its 100 by 100 bounds; no measure pass is needed for
        // `draw`.
        view.layout(0, 0, 100, 100);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // The stroke is the last thing drawn, over the image.
        Object[] stroke = canvas.calls.get(canvas.calls.size() - 1);
        assertEquals("roundRect", stroke[0]);
        assertEquals(8f, (float) stroke[1], 0f);
        assertEquals(0xFFFF0000, stroke[2]);
        assertEquals(4f, (float) stroke[3], 0f);

        // Without attributes the radius defaults to 0 and the colour to
        // `round_image_default_stroke_color`; the width is not checked.
        RoundImageViewWithStroke plain = new RoundImageViewWithStroke(activity);
        plain.layout(0, 0, 100, 100);
        RecordingCanvas plainCanvas = new RecordingCanvas();
        plain.draw(plainCanvas);
        Object[] plainStroke = plainCanvas.calls.get(plainCanvas.calls.size() - 1);
        assertEquals(0f, (float) plainStroke[1], 0f);
        assertEquals(activity.getColor(R.color.round_image_default_stroke_color), plainStroke[2]);
    }
}
