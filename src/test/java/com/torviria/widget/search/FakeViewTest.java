/*
 * Checks that FakeView mirrors another view. It measures to the faked view's own laid-out size
 * whatever spec its parent gives, and it draws by running that view's drawing. Once the view is
 * marked hidden, FakeView keeps the same size but no longer draws it.
 */
package com.torviria.widget.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FakeViewTest {

    /**
     * Counts onDraw calls so the test can tell whether FakeView drew it; setWillNotDraw(false) is
     * needed because a plain View otherwise skips onDraw.
     */
    private static final class Drawn extends View {
        int draws;

        Drawn(Activity activity) {
            super(activity);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            draws++;
        }
    }

    @Test
    public void takesTheFakedViewsSizeAndDrawsItUnlessHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawn searchBar = new Drawn(activity);
        searchBar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        searchBar.layout(0, 0, 300, 48);

        FakeView fake = new FakeView(activity);
        fake.setFakedView(searchBar);
        // An AT_MOST 1080 width and an UNSPECIFIED height would let FakeView pick almost any size,
        // so getting 300x48 shows it copied the faked view.
        fake.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, fake.getMeasuredWidth());
        assertEquals(48, fake.getMeasuredHeight());
        fake.layout(0, 0, 300, 48);

        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888));
        fake.draw(canvas);
        assertEquals(1, searchBar.draws);

        fake.setFakedViewHidden(searchBar, true);
        // Measuring with 0 specs still gives 300, so hiding leaves the size alone; the draw count
        // staying at 1 shows the hidden view is skipped.
        fake.measure(0, 0);
        assertEquals(300, fake.getMeasuredWidth());
        fake.draw(canvas);
        assertEquals(1, searchBar.draws);
    }
}
