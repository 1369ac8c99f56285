/*
 * Builds bank widgets inside a plain Activity and checks them as a layout would use them. The
 * cases are the pager indicator's visibility, DrawableTextView's icon and colour when enabled and
 * disabled, JustifyTextView's justified drawing, and ConfirmInfoWidget's action opening the web
 * activity. setUp calls Host.freshProcess before building the Activity that every test uses as
 * context.
 */
package com.vivo.pay.bank.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.MobilePayWebActivity;
import com.vivo.pay.bank.widget.ConfirmInfoWidget;
import com.vivo.wallet.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Bank views no screen of the build uses yet (orphans of the jobs file), used the way a layout would use them. */
@RunWith(RobolectricTestRunner.class)
public class BankOrphanViewsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pagerIndicatorHidesForOnePageOrFewer() {
        // An array so the anonymous adapter reads a page count the test can change after the
        // adapter is attached.
        final int[] count = {3};
        ViewPager pager = new ViewPager(activity);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return count[0];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        pager.setAdapter(adapter);
        BankViewPagerIndicator indicator = new BankViewPagerIndicator(activity);
        indicator.setViewPager(pager);
        // Three pages: the indicator stays visible.
        assertEquals(View.VISIBLE, indicator.getVisibility());

        count[0] = 1;
        // Once the adapter reports a single page, the indicator must switch to GONE.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void drawableTextViewSwapsIconAndColourWhenDisabled() {
        // The attributes name the enabled and disabled drawables; the view holds the icon as child
        // 0 and the label as child 1.
        DrawableTextView view = new DrawableTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enableDrawable, "@drawable/auto_account_on")
                .addAttribute(R.attr.unableDrawable, "@drawable/auto_account_off")
                .build());
        ImageView icon = (ImageView) view.getChildAt(0);
        TextView label = (TextView) view.getChildAt(1);
        Drawable enabledIcon = icon.getDrawable();
        assertNotNull(enabledIcon);

        view.setEnabled(false);
        // Disabling swaps in a different drawable, while re-enabling must bring back the very same
        // instance, not a new one.
        assertNotSame(enabledIcon, icon.getDrawable());
        assertEquals(ContextCompat.getColor(activity, R.color.drawable_text_disable_color), label.getCurrentTextColor());

        view.setEnabled(true);
        assertSame(enabledIcon, icon.getDrawable());
        assertEquals(ContextCompat.getColor(activity, R.color.drawable_text_enable_color), label.getCurrentTextColor());
    }

    /**
     * Native graphics mode gives real text measurement, which the width checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifyTextViewStretchesWrappedLineToFullWidth() {
        JustifyTextView view = new JustifyTextView(activity);
        view.setPadding(0, 0, 0, 0);
        StringBuilder text = new StringBuilder();
        // Twelve repeats of ten letters make 120 characters, far wider than 300 pixels, so the
        // text must wrap.
        for (int i = 0; i < 12; i++) {
            text.append("abcdefghij");
        }
        view.setText(text.toString());
        int width = 300;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        assertTrue(view.getLayout().getLineCount() > 1);

        final List<Object[]> drawn = new ArrayList<>();
        // Records each drawText call's string and x, y instead of painting, so the test can see
        // where the view placed each piece.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.add(new Object[] {s, x, y});
            }
        };
        view.draw(canvas);

        // the wrapped first line goes one character at a time, and its last character ends at the right edge
        float firstY = (Float) drawn.get(0)[2];
        Object[] lastOfLine = null;
        for (Object[] d : drawn) {
            // Exact float comparison groups the draws by the baseline y used for the first line.
            if ((Float) d[2] == firstY) {
                assertEquals(1, ((String) d[0]).length());
                lastOfLine = d;
            }
        }
        // The right end of the first line is the last character's x plus its measured width;
        // landing within 1.5 pixels of 300 shows the line was stretched to the full width.
        float end = (Float) lastOfLine[1] + view.getPaint().measureText((String) lastOfLine[0]);
        assertEquals(width, end, 1.5f);
        // the last line is drawn as-is from the left edge
        Object[] last = drawn.get(drawn.size() - 1);
        assertTrue(((String) last[0]).length() > 1);
        // An x of exactly 0 shows the last line gets no added spacing and starts at the left edge.
        assertEquals(0f, (Float) last[1], 0f);
    }

    @Test
    public void confirmInfoActionOpensTheConfiguredPage() throws Exception {
        // Routes are registered so the click can be resolved to MobilePayWebActivity.
        Host.registerRoutes();
        ConfirmInfoWidget widget = new ConfirmInfoWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.confirmActionText, "查看详情")
                .addAttribute(R.attr.confirmWebUrl, "https://bank.example/notice")
                .build());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(widget);

        // Robolectric records the started intent instead of launching it, so it can be read back
        // below.
        widget.findViewById(R.id.action).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobilePayWebActivity.class.getName(), next.getComponent().getClassName());
        // The web_url extra carries the URL given in the confirmWebUrl attribute.
        assertEquals("https://bank.example/notice", next.getStringExtra("web_url"));
    }
}
