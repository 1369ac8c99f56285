package com.vivo.pay.swing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.swing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import download.CpcDownloadBean;
import res.StringRes;

/** The swing package's public views (page scaling, height cap, download button states). */
@RunWith(RobolectricTestRunner.class)
public class SwingViewsTest {

    @Test
    public void scalePageTransformerShrinksSidePagesTowardTheCentre() {
        View page = new View(Robolectric.buildActivity(Activity.class).get());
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
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, list.getMeasuredHeight());
    }

    @Test
    public void downloadButtonDisablesForUnavailableStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcDownloadButton button = new NfcDownloadButton(activity);
        assertEquals("", button.refreshText());
        button.setCpcDownloadBean(new CpcDownloadBean("p", 10, 0f));
        assertEquals(activity.getString(StringRes.textDisabled), button.refreshText());
        assertFalse(button.isEnabled());
        assertEquals(1003, button.getDisplayState());
    }
}
