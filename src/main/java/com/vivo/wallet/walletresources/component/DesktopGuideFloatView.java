/*
 * A RelativeLayout guide strip with a close child and a description child. A tap on either hides
 * the strip, stores the dismissal in GuidePrefs and reports a click event tagged with the current
 * source. Every setVisibility call also posts a VisibilityChangedEvent on the default EventBus.
 * guideHelper is created only in onFinishInflate or initGuideHelper, and the description tap needs
 * it.
 */
package com.vivo.wallet.walletresources.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.wallet.resources.event.VisibilityChangedEvent;
import com.vivo.wallet.resources.utils.GuidePrefs;
import com.vivo.wallet.resources.utils.ReportUtils;
import com.vivo.wallet.walletresources.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DesktopGuideFloatView extends RelativeLayout implements View.OnClickListener {

    private GuidePrefs guideHelper;
    private Context context;
    private String source;

    public DesktopGuideFloatView(Context context) {
        this(context,null);
    }

    public DesktopGuideFloatView(Context context, AttributeSet attrs) {
        // -1 is passed on as defStyleAttr.
        this(context,attrs,-1);
    }

    public DesktopGuideFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        // source starts as the literal text "null", so the report map gets a non-null page value
        // until setSource is called.
        this.source = "null";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // guideHelper must exist before a description tap, so the helper is created here for views
        // inflated from XML.
        initGuideHelper();
        View close = findViewById(R.id.close);
        View desc = findViewById(R.id.tv_desc);
        // A missing child is skipped, so a layout without it still inflates and works.
        if (close != null) {
            close.setOnClickListener(this);
        }
        if (desc != null) {
            desc.setOnClickListener(this);
        }
    }

    public void initGuideHelper(){
        guideHelper = new GuidePrefs(context);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.close) {

            // Close stores only the dismissal time, through a static call. The description path
            // instead marks this source as dismissed through the instance.
            GuidePrefs.recordDismissTime(System.currentTimeMillis());
            // Hiding goes through the overridden setVisibility, so listeners are notified on the
            // EventBus.
            setVisibility(GONE);

            Map<String, String> map = new HashMap<>();
            map.put("current_page",source);
            ReportUtils.report("157|003|01|033",map,1);

        } else if (i == R.id.tv_desc) {

            guideHelper.markDismissed(source);
            setVisibility(GONE);

            Map<String, String> map = new HashMap<>();
            map.put("current_page",source);
            ReportUtils.report("157|002|01|033",map,1);

        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // The event is posted on every call, even when the visibility value does not change.
        EventBus.getDefault().post(new VisibilityChangedEvent());
    }
}
