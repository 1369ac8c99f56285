/*
 * Builds the guidance page in code as a vertical list inside a ScrollView. The fixed texts come
 * from the host when the view is created. After the view exists, the fragment gives the host a
 * GuidanceCallback. Through it the host can push the picture and guide entries at any later time;
 * each push replaces the entries shown before. Any text that is null or empty is hidden. Links go
 * to the web page route through ARouter. The main button only forwards the tap to the host.
 */
package com.vivo.pay.base.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * Guidance page of a card business (what the card is, how to get it): a title, a description, a
 * picture, up to three guide entries, the rule link, a hint and the main button. The host activity
 * is a {@link GuidanceProvider}: it gives the texts, later the guide entries through the
 * {@link GuidanceCallback}, and handles the button.
 */
public class CommonGuidanceFragment extends Fragment {

    /** Fixed texts of the page. */
    public static class BaseGuidanceInfo {
        public String title;
        public String desc;
        public boolean showButton;
        public boolean showRuleLink;
        public String buttonText;
        public String ruleUrl;
        public String hint;
    }

    /** Picture and up to three guide entries (title, text, link) from the server. */
    public static class ModuleGuideInfo {
        public String picUrl;
        public String titleOne;
        public String titleOneUrl;
        public String dictValueOne;
        public String titleTwo;
        public String titleTwoUrl;
        public String dictValueTwo;
        public String titleThree;
        public String titleThreeUrl;
        public String dictValueThree;
    }

    /** Lets the host push the guide entries once it has them. */
    public interface GuidanceCallback {
        void updateGuideInfo(ModuleGuideInfo info);
    }

    /** The host activity of the page. */
    public interface GuidanceProvider {
        BaseGuidanceInfo getBaseGuidanceInfo();

        void setGuidanceCallback(GuidanceCallback callback);

        void onClickButton();

        String getBusinessType();
    }

    /**
     * Null when the host activity does not implement GuidanceProvider. The page then shows no
     * texts, no button and no guide entries.
     */
    private GuidanceProvider provider;
    private ImageView pictureView;
    private LinearLayout guideLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is only used when it implements the interface. No error is raised otherwise.
        if (context instanceof GuidanceProvider) {
            provider = (GuidanceProvider) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 24dp to pixels by truncation, e.g. density 2.625 gives 63px.
        int pad = (int) (24 * density);
        ScrollView scroll = new ScrollView(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        scroll.addView(root);

        // Falls back to an empty info when there is no provider or it returns null. All its texts
        // are null, so text() hides them, and both the button and rule link flags are false.
        BaseGuidanceInfo info = provider != null ? provider.getBaseGuidanceInfo() : null;
        if (info == null) {
            info = new BaseGuidanceInfo();
        }
        root.addView(text(context, info.title, 20, Color.BLACK));
        root.addView(text(context, info.desc, 14, Color.rgb(0x66, 0x66, 0x66)));
        pictureView = new ImageView(context);
        pictureView.setAdjustViewBounds(true);
        root.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        guideLayout = new LinearLayout(context);
        guideLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(guideLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The rule link appears only when its flag is set and a URL exists. The URL string itself
        // is the visible text, and it opens with no title.
        if (info.showRuleLink && !TextUtils.isEmpty(info.ruleUrl)) {
            final String ruleUrl = info.ruleUrl;
            TextView rule = text(context, ruleUrl, 13, Color.rgb(0x41, 0x6F, 0xFC));
            rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(null, ruleUrl);
                }
            });
            root.addView(rule);
        }
        root.addView(text(context, info.hint, 12, Color.rgb(0x99, 0x99, 0x99)));
        // Without showButton no button is added at all, so the host's onClickButton is never
        // reached from this page.
        if (info.showButton) {
            Button button = new Button(context);
            button.setText(info.buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (provider != null) {
                        provider.onClickButton();
                    }
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (provider != null) {
            // The callback is registered here, not in onAttach, because bindGuideInfo needs
            // guideLayout and pictureView, which exist only after onCreateView.
            provider.setGuidanceCallback(new GuidanceCallback() {
                @Override
                public void updateGuideInfo(ModuleGuideInfo info) {
                    bindGuideInfo(info);
                }
            });
        }
    }

    private void bindGuideInfo(ModuleGuideInfo info) {
        // Updates are dropped when the view has not been built yet or the fragment is no longer
        // added. Glide.with(this) needs an attached fragment.
        if (info == null || guideLayout == null || !isAdded()) {
            return;
        }
        // An empty picUrl leaves whatever picture was loaded before.
        if (!TextUtils.isEmpty(info.picUrl)) {
            Glide.with(this).load(info.picUrl).into(pictureView);
        }
        // Clearing first makes a second update replace the entries rather than add to them.
        guideLayout.removeAllViews();
        addGuide(info.titleOne, info.dictValueOne, info.titleOneUrl);
        addGuide(info.titleTwo, info.dictValueTwo, info.titleTwoUrl);
        addGuide(info.titleThree, info.dictValueThree, info.titleThreeUrl);
    }

    private void addGuide(final String title, String value, final String url) {
        // An entry without a title is skipped whole, including its text, e.g. with only titleOne
        // and titleThree set, two entries show.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Context context = guideLayout.getContext();
        TextView titleView = text(context, title, 15, Color.BLACK);
        // Only a title with a URL becomes a blue, clickable link. That link passes its title to
        // the web page, unlike the rule link.
        if (!TextUtils.isEmpty(url)) {
            titleView.setTextColor(Color.rgb(0x41, 0x6F, 0xFC));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(title, url);
                }
            });
        }
        guideLayout.addView(titleView);
        guideLayout.addView(text(context, value, 13, Color.rgb(0x66, 0x66, 0x66)));
    }

    private void openUrl(String title, String url) {
        ARouter.getInstance().build("/common/base_web_activity")
                .withString("title", title)
                .withString("web_url", url)
                .navigation(getActivity());
    }

    /**
     * Shared text factory. The view is GONE when the text is empty, and the 6dp vertical padding
     * is truncated, e.g. density 2.625 gives 15px.
     */
    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }
}
