/*
 * Exercises several swing views under Robolectric: the pager transformer's scale and pivot,
 * MaxHeightRecyclerView's height cap, the download button for an unavailable bean, the card bag's
 * exit on a door-card swipe page, the load image's frame swap, the shortcut row's attributes, the
 * marquee's second copy, and the double-click guide's layout and link. Tests that need a real
 * swipe page start the in-process WalletBackend and wait for the card view, and tearDown stops the
 * backend after every test. Private fields are read by reflection where a view has no getter, and
 * timing is driven by advancing the main looper or the system clock.
 */
package com.vivo.pay.swing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.bean.SwipeEntryItemData;
import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.activity.NewSwipeActivity;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.CpcDownloadBean;
import res.StringRes;

/** The swing package's public views (page scaling, height cap, download button states), the swipe card bag's exit, and the loading image, settings row, marquee and double-click guide. */
@RunWith(RobolectricTestRunner.class)
public class SwingViewsTest {

    @Test
    public void scalePageTransformerShrinksSidePagesTowardTheCentre() {
        View page = new View(Robolectric.buildActivity(Activity.class).get());
        // A 200 x 100 page puts pivotX on the side facing the centre: 150 at -0.5 and 50 at 0.5.
        // The expected scales fit 1 - 0.15 x |position| with a floor of 0.85, so 0.5 gives 0.925
        // and -3 gives 0.85.
        page.layout(0, 0, 200, 100);
        ScalePageTransformer t = new ScalePageTransformer();
        t.transformPage(page, -0.5f);
        assertEquals(0.925f, page.getScaleX(), 1e-4);
        assertEquals(150f, page.getPivotX(), 1e-3);
        t.transformPage(page, 0.5f);
        assertEquals(0.925f, page.getScaleY(), 1e-4);
        assertEquals(50f, page.getPivotX(), 1e-3);
        t.transformPage(page, -3f);
        assertEquals(0.85f, page.getScaleX(), 1e-4);
    }

    @Test
    public void maxHeightRecyclerViewCapsItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // maxHeight is given as "300px". Five 100 px rows would need 500 px, so a measured 300
        // shows the cap at work.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "300px").build();
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(activity, attrs);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // The height spec is UNSPECIFIED, so only the view's own cap can limit the height. The
        // width is an exact 400.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, list.getMeasuredHeight());
    }

    @Test
    public void downloadButtonDisablesForUnavailableStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcDownloadButton button = new NfcDownloadButton(activity);
        // With no bean set, refreshText returns an empty string.
        assertEquals("", button.refreshText());
        // A bean built with 10 and 0f gives the disabled text, a disabled button and display state
        // 1003.
        button.setCpcDownloadBean(new CpcDownloadBean("p", 10, 0f));
        assertEquals(activity.getString(StringRes.textDisabled), button.refreshText());
        assertFalse(button.isEnabled());
        assertEquals(1003, button.getDisplayState());
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a field declared on the object's own class. getDeclaredField does not find fields
     * inherited from a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The swipe page opened on a door card, with the card's view in the bag. */
    private static NewSwipeActivity swipePage() throws Exception {
        // The backend is started first because its first mifare card supplies the aid the page
        // opens on.
        WalletBackend.start();
        String aid = WalletBackend.state().mifareCards.get(0).get("aid").getAsString();
        Intent intent = new Intent().putExtra(NewSwipeActivity.EXTRA_AID, aid);
        NewSwipeActivity a = Robolectric.buildActivity(NewSwipeActivity.class, intent).setup().get();
        // Polls for up to 30 s of wall time until the card view is set. assertNotNull then fails
        // if it never appeared.
        long end = System.currentTimeMillis() + 30_000;
        while (a.getCardView() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(a.getCardView());
        return a;
    }

    /** Leaving the swipe page drops the card out (100 to -(100 + cardBagOffset)) and finishes. */
    @Test
    public void exitAnimationMovesTheCardOutAndFinishes() throws Exception {
        NewSwipeActivity a = swipePage();
        SwingCardBag bag = a.findViewById(R.id.swing_card_bag);
        View card = a.getCardView();
        // The end translation asserted below depends on the dimension cardBagOffset. For example,
        // an offset of 20 px gives -120.
        bag.setOffsets(40, 60);
        a.onBackPressed();
        // The bag reports animating straight after back is pressed, before any looper time passes.
        assertTrue(bag.isAnimating);
        // 500 ms of looper time is enough here for the exit to end and the page to finish.
        idleFor(500);
        int offset = a.getResources().getDimensionPixelSize(res.DimenRes.cardBagOffset);
        assertEquals(-(100 + offset), card.getTranslationY(), 0.5f);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.swing_swipe_footer).getVisibility());
        assertFalse(bag.isAnimating);
        assertTrue(a.isFinishing());
    }

    /** A bag without header or footer still finishes its page after the first stage. */
    @Test
    public void exitWithoutDecorViewsStillFinishes() throws Exception {
        NewSwipeActivity a = swipePage();
        SwingCardBag bag = a.findViewById(R.id.swing_card_bag);
        // All six decor views are cleared to null, yet the exit must still end and finish the
        // page.
        bag.setDecorViews(null, null, null, null, null, null);
        a.onBackPressed();
        idleFor(500);
        assertFalse(bag.isAnimating);
        assertTrue(a.isFinishing());
    }

    /** The three 100 ms frames play once, then the image swaps to the looping static frames. */
    @Test
    public void loadCardImageSwapsToStaticFramesAfterThePlay() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LoadCardImageView v = new LoadCardImageView(a);
        v.playAnimation();
        AnimationDrawable play = (AnimationDrawable) v.getDrawable();
        assertEquals(3, play.getNumberOfFrames());
        // Three 100 ms frames take 300 ms, so at 299 ms the play drawable is still set. One more
        // millisecond reaches 300 and the drawable is swapped.
        idleFor(299);
        assertSame(play, v.getDrawable());
        idleFor(1);
        AnimationDrawable still = (AnimationDrawable) v.getDrawable();
        assertEquals(2, still.getNumberOfFrames());
    }

    /** DividerVisibility 2 shows the divider, the title attribute sets the row's text. */
    @Test
    public void shortcutRowReadsItsAttributes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dividerVisibility, "2").addAttribute(R.attr.title, "Bus").build();
        ShortCutSettingItem item = new ShortCutSettingItem(a, attrs);
        assertEquals(View.VISIBLE, item.findViewById(R.id.surVerticalLine).getVisibility());
        assertEquals("Bus", ((TextView) item.findViewById(R.id.tvShortcutTitle)).getText().toString());
        // setActionDisabled changes the button text and disables the button. The test reads it
        // through the actionButton field.
        item.setActionDisabled();
        assertEquals(a.getString(res.StringRes.shortcutDisableText), item.actionButton.getText().toString());
        assertFalse(item.actionButton.isEnabled());

        // With an empty attribute set the divider stays GONE.
        ShortCutSettingItem plain = new ShortCutSettingItem(a, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, plain.findViewById(R.id.surVerticalLine).getVisibility());
    }

    /** A text narrower than the view by 50 px (gap 100) draws its second copy 50 px after the view width. */
    @Test
    public void marqueeDrawsTheSecondCopyOnePeriodBehind() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView v = new MarqueeTextView(a);
        v.setText("door card marquee");
        // The first pass measures unbounded (spec 0) to learn the inner text width. The view is
        // then made exactly 50 px wider than the text.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int text = ((TextView) field(v, "textView")).getMeasuredWidth();
        assertTrue(text > 0);
        int width = text + 50;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, 40);
        // 150 ms of looper time lets scrolling start, which makes scrollOffset negative.
        idleFor(150);
        int offset = (int) field(v, "scrollOffset");
        assertTrue(offset < 0);
        final List<Float> xs = new ArrayList<>();
        // This Canvas subclass records the left of each drawBitmap call instead of drawing, so
        // onDraw's x positions can be compared.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                xs.add(left);
            }
        };
        v.onDraw(canvas);
        // The second copy sits one text width plus the 100 gap after the first, and text + 100
        // equals width + 50. For example, text 200 and offset -10 give width 250 and copies at -10
        // and 290.
        assertEquals(Arrays.asList((float) offset, (float) (width + offset + 50)), xs);
    }

    /** Two entries give the two-item layout; a link entry opens its link. */
    @Test
    public void doubleClickGuideOpensTheWebEntry() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DoubleClickGuideView v = new DoubleClickGuideView(a);
        SwipeEntryItemData web = new SwipeEntryItemData();
        web.title = "t1";
        web.linkType = 1;
        web.link = "https://x";
        SwipeEntryItemData other = new SwipeEntryItemData();
        other.title = "t2";
        other.linkType = 2;
        other.link = "https://y";
        // Two entries select the two-item layout, whose top margin must equal twoItemTopMargin.
        v.setDoubleClickSize(Arrays.asList(web, other));
        assertNotNull(v.findViewById(R2.id.firstItemView));
        assertNotNull(v.findViewById(R2.id.secondItemView));
        assertEquals(a.getResources().getDimensionPixelSize(R2.dimen.twoItemTopMargin), v.getTopMargin());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The clicked entry is the second one (linkType 2). Its link is what the ACTION_VIEW
        // intent carries.
        v.findViewById(R2.id.secondItemView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://y", next.getDataString());
    }
}
