/*
 * Builds a full-screen privacy consent view: an app header (icon, name, slogan, image or custom
 * content), a scrollable body with the privacy text and optional checkboxes, and a row with a
 * negative and a positive button whose clicks go to a PrivacyStateListener. Responsive callbacks
 * from BaseStateManager run applyResponsiveState. That method temporarily rewrites the shared
 * Configuration orientation, sets margins, paddings and widths for the current window status and
 * device type through updateLayoutForState, updateBottomMargin and updateContentLayout, then
 * restores the orientation. Task-bar setting changes, window insets and grid-indent callbacks feed
 * back into the same layout path. On attach while the static isFirstStart flag is set, the header
 * starts inside the centered container, and startAnimation slides it up while the body fades in;
 * that flag is shared by every instance in the process.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import res.ColorRes;
import res.IdRes;
import res.DimenRes;
import res.LayoutRes;
import res.StyleableRes;

import responsive.BaseStateManager;
import responsive.GridIndentListener;
import responsive.GridIndentView;
import responsive.ResponsiveView;
import responsive.ResponsiveState;

import checkbox.CheckBoxFactory;

public class VPrivacyComplianceView extends FrameLayout implements ResponsiveView {
    private static final String TAG = "vprivacycompliance_5.1.0.4";
    /**
     * Shared by all instances. onAttachedToWindow hides the body only while this is true.
     * startAnimation clears it unless alwaysStartAnimation is set, and onDetachedFromWindow sets
     * it again when forceStartAnimation is set.
     */
    public static boolean isFirstStart = true;
    /**
     * Set only in the intro animation's end handler. Because it is static, once one instance
     * finishes its animation, later instances also send focus-time accessibility events in
     * onWindowFocusChanged.
     */
    private static boolean animationFinished;
    /**
     * Reflective Method cached lazily on first use by either checkCanBeBreak or
     * isActivityEmbedded, and reused by later calls.
     */
    private static Method canBeBreakMethod;
    /**
     * Views from the inflated layout, looked up once in initViews; the layout methods below cast
     * their layout params to RelativeLayout, LinearLayout or FrameLayout params, so they depend on
     * the parents those views have in that layout.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout gridLayout;
    private ScrollView scrollView;
    private LinearLayout appContent;
    private ImageView appIcon;
    private TextView appName;
    private TextView appSlogan;
    private LinearLayout appOperateArea;

    /**
     * Body and action views; centerContent, buttonArea and appOperateArea start at alpha 0 on a
     * first attach and fade in during startAnimation.
     */
    private LinearLayout centerContent;
    private LinearLayout fallbackContent;
    private LinearLayout appCustomContent;
    private TextView privacyStateView;
    private LinearLayout checkBoxContainer;
    private LinearLayout buttonArea;
    private VButton negativeButton;
    private VButton positiveButton;

    /**
     * Centered copy of the header used for the intro animation; the setters write icon, name,
     * slogan, image and custom content into both this copy and the regular header so the two match
     * when they swap visibility.
     */
    private LinearLayout centerContainer;
    private ImageView appIconCenter;
    private ImageView appImage;
    private ImageView appImageCenter;
    private TextView appNameCenter;
    private TextView appSloganCenter;
    private LinearLayout privacyStateContainer;
    private TextView privacyStateCenter;
    private LinearLayout appCustomContentCenter;

    /**
     * May be null; every click callback checks it before forwarding.
     */
    private PrivacyStateListener privacyListener;

    private Context context;
    private String customContentDescription;

    /**
     * Spacer whose height refreshMarginBottom sets to reserve room for the navigation bar;
     * realNavigationBarHeight holds the bottom system-window inset from the insets listener and is
     * 0 until the first insets dispatch.
     */
    private View navigationBarSpacer;
    private int realNavigationBarHeight;

    /**
     * When set, refreshMarginBottom also reserves navigation bar space in landscape for window
     * statuses 128, 32 and 64.
     */
    private boolean needCheckBottom;

    /**
     * Bottom padding of centerContainer during the intro; read from the startAnimBottom attribute
     * with a 40dp default, or changed later by setStartAnimBottom.
     */
    private int startAnimBottom = 0;

    private BaseStateManager baseStateManager = new BaseStateManager();
    /**
     * Shorter side of the real display in dp, computed in the constructor; a value of exactly 225
     * makes startAnimation skip the animation and show the final state at once.
     */
    private int smallWidth;
    /**
     * When false, updateNormalLayout resolves the app name and slogan sizes with the font scale
     * temporarily forced to 1.0; savedResources and savedFontScale hold the Resources and scale
     * used to undo that.
     */
    private boolean keepFontScale;
    private Resources savedResources;
    private float savedFontScale = 1.0f;
    private boolean isNightMode = false;

    /**
     * Real display height in pixels; the multi-window spacer check compares the spacer's screen
     * position with 80% of it.
     */
    private int screenHeight;

    /**
     * Intro animation set, kept so endAnimation can finish it early; null until startAnimation
     * runs its animated branch.
     */
    private AnimatorSet animatorSet;
    private boolean followSystemColor = true;
    /**
     * Merged ROM version; several layout branches differ for values below or at least 13 and 15.
     */
    private float romVersion;
    /**
     * Starts at 3.0 as a fallback and is then replaced by the initial display density. Layout code
     * scales margins by defaultDisplayDensity / density, e.g. an initial density of 3.0 and a
     * current density of 2.75 turn 100px into 109px.
     */
    private float defaultDisplayDensity = 3.0f;
    private float density;
    /**
     * When false, the responsive code leaves the top margins of scrollView and appContent
     * untouched, so callers can position them themselves.
     */
    private boolean autoLayout = true;
    /**
     * Checkboxes currently shown, in the order given to setCheckBoxes; cleared and refilled on
     * each call.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private boolean forceStartAnimation = false;
    /**
     * Lets refreshMarginBottom reserve navigation bar space even in the gesture/non-observing
     * branch, and lets updateBottomMargin use the task bar height when docked on side 2.
     */
    private boolean followEdgeToEdge = false;
    /**
     * When false, refreshMarginBottom takes its first branch and reserves navigation space only
     * for the edge-to-edge case.
     */
    private boolean observeNavigationBar;
    /**
     * Recomputed on every updateLayoutForState call from isPadSplitState, and also read by
     * updateBottomMargin, updateContentLayout and updateNormalLayout in that same pass.
     */
    private boolean isPadSplit;
    /**
     * Last state from onBindResponsive or onResponsiveLayout; null until the first of these
     * arrives. Code paths that dereference it assume one has already arrived.
     */
    private ResponsiveState responsiveState;
    /**
     * Cached task bar visibility, refreshed in the constructor, on attach and whenever the
     * task-bar setting changes.
     */
    private boolean taskBarVisible = false;
    /**
     * -1 means no custom margin, so dimension resources and grid indent decide the page margins.
     * Any other value is used as the side padding or margin and makes isNotGridIndent return true.
     */
    private int customPageMargin = -1;
    /**
     * When true, startAnimation leaves isFirstStart set, so the intro plays again on every later
     * call.
     */
    private boolean alwaysStartAnimation = false;


    /**
     * 任务栏可见性变化时重新计算布局
     */
    private ContentObserver taskBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Runs for changes to the task-bar setting registered in onAttachedToWindow. It
            // re-reads visibility and redoes the whole responsive layout with fromTaskBarObserver
            // true, so branches that reset grid padding skip it. Any exception from the read or
            // the relayout is caught and logged.
            super.onChange(selfChange);
            try {
                taskBarVisible = isTaskBarVisible(context);
                applyResponsiveState(responsiveState, true);
                VLogUtils.d(TAG, "taskbar: show = " + taskBarVisible + ",notGridIndent=" + isNotGridIndent());
            } catch (Exception e) {
                VLogUtils.e(TAG, "taskbar show SettingNotFoundException", e);
            }
        }
    };

    public VPrivacyComplianceView(Context context) {
        // Chains to the three-argument constructor, which does all setup.
        this(context, null);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Looks up a declared static method by class name, method name and parameter types, makes it
     * accessible and calls it with params. Any failure, including a missing class, is caught and
     * only logged, so callers go on as if the call did nothing.
     */
    public static void invokeStatic(String cls, String method, Class<?>[] parameterTypes, Object... params) {
        try {
            Class<?> clazz = Class.forName(cls);
            Method m = clazz.getDeclaredMethod(method, parameterTypes);
            m.setAccessible(true);
            m.invoke(null, params);
        } catch (Exception e) {
            VLogUtils.e("callSpringEffect error:" + e);
        }
    }

    /**
     * Resolves a platform ("android" package) dimension by name, e.g. "status_bar_height" or
     * "navigation_bar_height", in pixels. Returns 0 when context is null or the identifier is not
     * found.
     */
    private int getSystemDimen(String dimenName) {
        if (context != null) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(dimenName, "dimen", "android");
            if (identifier > 0) {
                return resources.getDimensionPixelSize(identifier);
            }
        }
        return 0;
    }

    /**
     * Setup order matters: the initial display density and ROM version are read before initViews,
     * whose button styling already depends on the ROM version. Display metrics come next, then
     * registration with BaseStateManager, which starts responsive callbacks.
     */
    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only attrs is passed to the super constructor; defStyleAttr is not forwarded.
        super(context, attrs);
        this.context = context;
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.4");
        defaultDisplayDensity = getDefaultDisplayDensity();
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // startAnimBottom defaults to 40dp, observeNavigationBar to true and keepFontScale to true
        // when the attributes are absent; the TypedArray is recycled right after reading.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableRes.PrivacyComplianceView);
        startAnimBottom = attributes.getDimensionPixelSize(StyleableRes.PrivacyComplianceView_startAnimBottom, VPixelUtils.dp2Px(40));
        observeNavigationBar = attributes.getBoolean(StyleableRes.PrivacyComplianceView_observeNavigationBar, true);
        keepFontScale = attributes.getBoolean(StyleableRes.PrivacyComplianceView_v_keepFontScale, true);
        attributes.recycle();
        // The task bar observer is registered in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        taskBarVisible = isTaskBarVisible(this.context);
        initViews();

        // Both the real display size and the current density are needed: smallWidth is in dp, e.g.
        // 1080x2400 real pixels at density 3.0 give min(2400, 1080) / 3.0 = 360.
        density = getResources().getDisplayMetrics().density;
        try {
            // Needs the context to resolve to an Activity; if it does not, or the window manager
            // call fails, the exception is logged and screenHeight and smallWidth stay 0.
            Display display = getResponsiveSubject().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            smallWidth = (int) (Math.min(screenHeight, displayMetrics.widthPixels) / density);
        } catch (Exception e) {
            VLogUtils.e(VPrivacyComplianceView.TAG, "get DisplayMetrics error:", e);
        }
        // From here on BaseStateManager may call onBindResponsive or onResponsiveLayout, which run
        // the full layout path.
        baseStateManager.register(this);
        VReflectionUtils.setNightMode(appIcon, 0);
        VReflectionUtils.setNightMode(appIconCenter, 0);
    }


    /**
     * Looks up Activity.canBeBreak by reflection once, caches it, and invokes it on the view's
     * context. Any failure, such as a missing method or a context that is not an Activity, is
     * logged and gives false.
     */
    private boolean checkCanBeBreak() {
        try {
            if (canBeBreakMethod == null) {
                Class<?> clazz = Class.forName("android.app.Activity");
                canBeBreakMethod = clazz.getDeclaredMethod("canBeBreak");
                canBeBreakMethod.setAccessible(true);
            }
            return (boolean) canBeBreakMethod.invoke(getContext());
        } catch (Exception e) {
            VLogUtils.d(TAG, "method canBeBreak exception:" + e.getMessage());
        }
        return false;
    }

    private void applyResponsiveState(ResponsiveState responsiveState) {
        // Normal entry used by responsive callbacks, grid-indent changes and setCustomPageMargin;
        // the task-bar observer calls the two-argument form with true.
        applyResponsiveState(responsiveState, false);
    }

    /**
     * @param fromTaskBarObserver 是否来自任务栏监听观察者
     */
    private void applyResponsiveState(ResponsiveState responsiveState, boolean fromTaskBarObserver) {
        // updateLayoutForState writes the responsive orientation into the Resources' Configuration
        // in place. The original orientation is saved here and written back with
        // updateConfiguration afterwards, so later resource lookups see the real orientation
        // again.
        int originalOrientation = getResources().getConfiguration().orientation;
        updateLayoutForState(responsiveState, fromTaskBarObserver);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "restore orientation:" + originalOrientation);
        }
        getResources().getConfiguration().orientation = originalOrientation;
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());

    }


    private void initViews() {
        VLogUtils.d(TAG, "init");
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so the
        // layout's root fills this FrameLayout.
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.vprivacy_content_view, null);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout = contentView.findViewById(IdRes.privacy_container);
        gridLayout = contentView.findViewById(IdRes.privacy_state_top_area);

        scrollView = contentView.findViewById(IdRes.privacy_scroll_content);
        appContent = contentView.findViewById(IdRes.privacy_app_info_area);
        appIcon = contentView.findViewById(IdRes.app_icon);
        appName = contentView.findViewById(IdRes.app_label);
        appSlogan = contentView.findViewById(IdRes.app_slogan);
        appOperateArea = contentView.findViewById(IdRes.privacy_app_naughty_area);
        centerContent = contentView.findViewById(IdRes.privacy_body_stage);
        privacyStateView = contentView.findViewById(IdRes.privacy_access_tips);
        checkBoxContainer = contentView.findViewById(IdRes.privacy_checkbox_container);
        buttonArea = contentView.findViewById(IdRes.privacy_normal_action_navi);
        negativeButton = contentView.findViewById(IdRes.privacy_negative_action);
        positiveButton = contentView.findViewById(IdRes.privacy_positive_action);
        centerContainer = contentView.findViewById(IdRes.app_privacy_content_area);
        appIconCenter = contentView.findViewById(IdRes.app_icon_center);
        appNameCenter = contentView.findViewById(IdRes.app_label_center);
        appSloganCenter = contentView.findViewById(IdRes.app_slogan_center);
        privacyStateContainer = contentView.findViewById(IdRes.privacy_access_tips_container);
        fallbackContent = contentView.findViewById(IdRes.privacy_center_body_fallback_content);
        privacyStateCenter = contentView.findViewById(IdRes.privacy_access_tips_center);
        appImage = contentView.findViewById(IdRes.app_img);
        appImageCenter = contentView.findViewById(IdRes.app_img_center);
        appCustomContent = contentView.findViewById(IdRes.app_custom_ops);
        appCustomContentCenter = contentView.findViewById(IdRes.app_custom_ops_center);
        navigationBarSpacer = contentView.findViewById(IdRes.navigation_bar_spacer);

        // The positive button follows both system color and corner style; the negative button
        // follows only the corner style and keeps its own color. setFollowSystemColor later
        // updates only the color setting of both.
        positiveButton.setFollowColor(followSystemColor);
        positiveButton.setFollowFillet(followSystemColor);
        negativeButton.setFollowFillet(followSystemColor);
        negativeButton.setFollowColor(false);

        // Custom text weights: 70 for the app names, 60 for slogans and privacy text.
        VTextWeightUtils.setTextWeightCustom(appName, 70);
        VTextWeightUtils.setTextWeightCustom(appSlogan, 60);
        VTextWeightUtils.setTextWeightCustom(privacyStateView, 60);
        VTextWeightUtils.setTextWeightCustom(appNameCenter, 70);
        VTextWeightUtils.setTextWeightCustom(appSloganCenter, 60);

        // The negative button's stroke uses the same color resource that onConfigurationChanged
        // applies again in night mode.
        negativeButton.setStrokeColor(getResources().getColor(ColorRes.vprivacy_normal_negative_textcolor));

        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onNegativeClick();
                }
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onPositiveClick();
                }
            }
        });

        // Only views that implement GridIndentView get a listener; for others this call does
        // nothing.
        setGridIndentListener(gridLayout);
        setGridIndentListener(buttonArea);
        setGridIndentListener(centerContainer);

        // ROM versions below 13 get fixed 40dp minimum width, a 1dp outline in a fixed color, 15dp
        // text and weight 40 on both buttons. On fold devices with newer ROMs the buttons instead
        // get 16sp text at weight 70.
        boolean isLowerOsVersion = VRomVersionUtils.getMergedRomVersion(context) < 13;

        if (isLowerOsVersion) {
            buttonArea.setMinimumWidth(VPixelUtils.dp2Px(40));
            positiveButton.setStrokeColor(Color.parseColor("#456FFF"));
            positiveButton.setStrokeWidth(VPixelUtils.dp2Px(1));
            positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            VTextWeightUtils.setTextWeightCustom(positiveButton.getButtonTextView(), 40);
            negativeButton.setStrokeColor(Color.parseColor("#456FFF"));
            negativeButton.setStrokeWidth(VPixelUtils.dp2Px(1));
            negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            VTextWeightUtils.setTextWeightCustom(negativeButton.getButtonTextView(), 40);
        } else if (VDeviceUtils.isFold()) {
            negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            VTextWeightUtils.setTextWeightCustom(positiveButton.getButtonTextView(), 70);
            VTextWeightUtils.setTextWeightCustom(negativeButton.getButtonTextView(), 70);
        }

        // Optional scroll effects are set up by reflection; if the helper classes are absent,
        // invokeStatic logs and the scroll view keeps its default behavior.
        invokeStatic("com.vivo.springkit.nestedScroll.SpringEffectHelper", "setSpringEffect", new Class[]{Context.class, View.class, boolean.class}, context, scrollView, true);
        invokeStatic("com.vivo.springkit.nestedScroll.FlingEffectHelper", "setFlingEffect", new Class[]{Context.class, View.class, boolean.class}, context, scrollView, true);
        // Overscroll effects show only when the content is taller than the scroll view.
        scrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Enabling the fast scroll bar happens now, but showing it is posted so it runs after the
        // scroll view has been laid out.
        if (scrollView instanceof VFastScrollView) {
            ((VFastScrollView) scrollView).setScrollBarEnabled(true);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    ((VFastScrollView) scrollView).setScrollBarShow(true);
                }
            });
        }

        // Stores the bottom system-window inset as the real navigation bar height and, once a
        // responsive state exists, recomputes only the bottom margins. The insets are returned
        // unconsumed, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets inset = insets.getSystemWindowInsets();
                realNavigationBarHeight = inset.bottom;
                VLogUtils.d(TAG, "onApplyWindowInsets:" + realNavigationBarHeight);
                if (responsiveState != null) {
                    updateBottomMargin(responsiveState, false);
                }
                return insets;
            }
        });
    }

    /**
     * 根据当前设备是否为pad，是否在多窗口下面，以及app的屏幕布局设置的横竖方向，重设置VPrivacyComplianceview的布局
     */
    private void updateLayoutForState(ResponsiveState responsiveState, boolean fromTaskBarObserver) {
        // Chooses one of three branches for side-by-side splits, stacked splits, or the remaining
        // statuses (1, 16, 256, or any pad split). Bottom margins and device-type-2 content width
        // are then recalculated in every case. The two later calls read isPadSplit, so it is
        // computed first.
        isPadSplit = isPadSplitState(responsiveState);
        // Scale factor for vertical margins: 0.625 for window status 256 and 1.0 otherwise, e.g. a
        // 40px margin becomes 25px at status 256.
        float auto = 1.0f;
        if (responsiveState.mWindowStatus == 256) {
            auto = 0.625f;
        } else {

            // For statuses other than 256, the configuration orientation is overwritten with the
            // responsive orientation. For pad splits that orientation is first derived from
            // whether the configuration's text contains ROTATION_90 or ROTATION_270;
            // applyResponsiveState restores the original afterwards.
            Configuration configuration = context.getResources().getConfiguration();
            if (isPadSplit) {
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    responsiveState.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    responsiveState.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "update orientation-original orientation:" + configuration.orientation + "update orientation:" + responsiveState.mOrientation);
            }
            configuration.orientation = responsiveState.mOrientation;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(VPrivacyComplianceView.TAG, "responsiveState.mWindowStatus=" + responsiveState.mWindowStatus + " config:" + context.getResources().getConfiguration() + " mIsPadSplit:" + isPadSplit);
        }
        // Default side margin used for stacked splits when no custom page margin is set.
        int contentMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_content_large_margin_padding);
        // The status values are grouped only by these sets; a status in neither set and not in the
        // final branch's list gets no branch-specific changes.
        boolean isLeftRightSplit = responsiveState.mWindowStatus == 128
                || responsiveState.mWindowStatus == 64
                || responsiveState.mWindowStatus == 32;
        boolean isTopBottomSplit = responsiveState.mWindowStatus == 8
                || responsiveState.mWindowStatus == 4
                || responsiveState.mWindowStatus == 2;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(VPrivacyComplianceView.TAG, "isLeftRightSplit=" + isLeftRightSplit + " isTopBottomSplit=" + isTopBottomSplit + ",fromTaskBarObserver=" + fromTaskBarObserver + ",notGridIndent=" + isNotGridIndent());
        }
        //左右分屏
        if (!isPadSplit && isLeftRightSplit) {
            // Grid padding is left alone when triggered by the task-bar observer, on device type
            // 2, or when grid indent is active; otherwise the custom margin is used, or 18dp when
            // none is set.
            if (!fromTaskBarObserver && responsiveState.mDeviceType != 2 && isNotGridIndent()) {
                int pageMargin = customPageMargin;
                if (pageMargin == -1) {
                    pageMargin = VPixelUtils.dp2Px(18);
                }
                gridLayout.setPadding(pageMargin, 0, pageMargin, 0);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            // Without grid indent, ROM 15 and later pad the button row with the page margin and
            // drop the alignment rules. Older ROMs align the row's start and end with the centered
            // privacy text instead. With grid indent the alignment rules are removed and the
            // indent view handles insets.
            if (isNotGridIndent()) {
                params.setMarginStart(0);
                params.setMarginEnd(0);
                if (romVersion >= 15) {
                    int pageMargin = customPageMargin;
                    if (pageMargin == -1) {
                        pageMargin = VPixelUtils.dp2Px(18);
                    }
                    buttonArea.setPadding(pageMargin, buttonArea.getPaddingTop(), pageMargin, buttonArea.getPaddingBottom());
                    params.removeRule(RelativeLayout.ALIGN_START);
                    params.removeRule(RelativeLayout.ALIGN_END);
                } else {
                    params.addRule(RelativeLayout.ALIGN_START, IdRes.privacy_access_tips_center);
                    params.addRule(RelativeLayout.ALIGN_END, IdRes.privacy_access_tips_center);
                }
            } else {
                params.removeRule(RelativeLayout.ALIGN_START);
                params.removeRule(RelativeLayout.ALIGN_END);
            }
            // Device type 2 also gets a dedicated bottom margin for the button row in this branch.
            if (responsiveState.mDeviceType == 2) {
                params.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_pad_button_area_bottom_margin);
            }
            buttonArea.setLayoutParams(params);
            // Top offsets are set per device type: types 1 and 4 use a fixed scroll-view margin
            // with no extra header offset. Type 8 splits a combined status-bar-plus-margin value
            // between the scroll view and the header. Type 2 only offsets the header.
            if (autoLayout) {
                if (responsiveState.mDeviceType == 1 || responsiveState.mDeviceType == 4) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    layoutParams.topMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_left_right_splite_window_margin_top_foldable_device);
                    scrollView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    params1.topMargin = 0;
                    appContent.setLayoutParams(params1);
                } else if (responsiveState.mDeviceType == 8) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    // Example for type 8: with a 24px status bar and a 40px margin at scale 1.0,
                    // the combined value is 64px. With equal initial and current density the
                    // scroll view gets a 64px top margin, and the header gets the center-area
                    // margin minus 64px.
                    int statusAndAppContentMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_left_right_splite_window_margin) * auto);
                    layoutParams.topMargin = (int) (statusAndAppContentMargin * defaultDisplayDensity / density);
                    scrollView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    params1.topMargin = (int) ((context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_center_area_margin) - statusAndAppContentMargin) * defaultDisplayDensity / density);
                    appContent.setLayoutParams(params1);
                } else if (responsiveState.mDeviceType == 2) {
                    int statusAndAppContentMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_center_area_top_margin) * auto);
                    int margin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_pad_left_right_splite_activity_margin) - statusAndAppContentMargin;
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    params2.topMargin = (int) (margin * defaultDisplayDensity / density);
                    appContent.setLayoutParams(params2);
                }
            }
            // The centered privacy text is 132dp * 2 + 16dp = 280dp wide on non-type-2 devices and
            // MATCH_PARENT on type 2. Its side margins are 0, or the custom page margin, when grid
            // indent is off.
            if (privacyStateCenter != null) {
                int nameParamWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                if (responsiveState.mDeviceType != 2) {
                    int statusPadding = VPixelUtils.dp2Px(16);
                    int buttonAreaWidth = VPixelUtils.dp2Px(132);
                    nameParamWidth = buttonAreaWidth * 2 + statusPadding;
                }
                RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) privacyStateCenter.getLayoutParams();
                if (responsiveState.mDeviceType != 2 && isNotGridIndent()) {
                    int leftRightMargin = 0;
                    if (customPageMargin != -1) {
                        leftRightMargin = customPageMargin;
                    }
                    statusParams.setMarginStart(leftRightMargin);
                    statusParams.setMarginEnd(leftRightMargin);
                }

                statusParams.width = nameParamWidth;
                privacyStateCenter.setLayoutParams(statusParams);
            }
            //上下分屏
        } else if (!isPadSplit && isTopBottomSplit) {
            // Stacked splits use the custom margin, or the large content margin when none is set,
            // as grid padding; the task-bar observer and active grid indent skip this.
            if (!fromTaskBarObserver && isNotGridIndent()) {
                int pageMargin = customPageMargin;
                if (pageMargin == -1) {
                    pageMargin = contentMargin;
                }
                gridLayout.setPadding(pageMargin, 0, pageMargin, 0);
            }
            if (autoLayout) {
                // The scroll view's top margin is the status bar height plus the foldable split
                // margin. The header's top margin is reset to 0, except on device type 2, where it
                // gets the pad split margin minus the status-bar-plus-center-area value, scaled by
                // density.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.topMargin = getSystemDimen("status_bar_height") + context.getResources().getDimensionPixelSize(DimenRes.vprivacy_left_right_splite_window_margin_top_foldable_device);
                scrollView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                params2.topMargin = 0;
                appContent.setLayoutParams(params2);
                if (responsiveState.mDeviceType == 2) {
                    int statusAndAppContentMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_center_area_top_margin) * auto);
                    int margin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_pad_top_bottom_splite_activity_margin) - statusAndAppContentMargin;
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    params1.topMargin = (int) (margin * defaultDisplayDensity / density);
                    appContent.setLayoutParams(params1);
                }
            }
            // Stacked splits use their own bottom margin for the scroll view and top margin for
            // the operation area.
            RelativeLayout.LayoutParams scrollViewContentParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            scrollViewContentParams.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_top_bottom_splite_window_viewpager_bottom_margin);
            scrollView.setLayoutParams(scrollViewContentParams);
            RelativeLayout.LayoutParams appOperateParams = (RelativeLayout.LayoutParams) appOperateArea.getLayoutParams();
            appOperateParams.topMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_top_botom_splite_window_cotent_margintop);
            appOperateArea.setLayoutParams(appOperateParams);
            RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            // Device type 2 uses its pad bottom margin with no side margin; other devices use the
            // split-window bottom margin and button side margin.
            int singleMargin = context.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ? DimenRes.vprivacy_pad_top_bottom_button_area_bottom_margin : DimenRes.vprivacy_top_bottom_splite_window_bottom_margin);
            buttonAreaParams.bottomMargin = singleMargin;
            int leftRightMargin = 0;
            if (responsiveState.mDeviceType == 2) {
                leftRightMargin = 0;
            } else {
                leftRightMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_top_bottom_splite_window_button_margin);
            }
            // Without grid indent the button row takes the side margins, loses its horizontal
            // padding and is aligned to the centered privacy text. With grid indent, alignment and
            // margins are cleared.
            if (isNotGridIndent()) {
                buttonAreaParams.setMarginStart(leftRightMargin);
                buttonAreaParams.setMarginEnd(leftRightMargin);
                if (customPageMargin == -1) {
                    VPixelUtils.dp2Px(18);
                }
                buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
                buttonAreaParams.addRule(RelativeLayout.ALIGN_START, IdRes.privacy_access_tips_center);
                buttonAreaParams.addRule(RelativeLayout.ALIGN_END, IdRes.privacy_access_tips_center);
            } else {
                buttonAreaParams.removeRule(RelativeLayout.ALIGN_START);
                buttonAreaParams.removeRule(RelativeLayout.ALIGN_END);
                buttonAreaParams.setMarginStart(0);
                buttonAreaParams.setMarginEnd(0);
            }
            buttonArea.setLayoutParams(buttonAreaParams);
            // Device type 2 is skipped here; updateContentLayout sizes its privacy text instead.
            if (privacyStateCenter != null && responsiveState.mDeviceType != 2) {
                RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) privacyStateCenter.getLayoutParams();
                if (isNotGridIndent()) {
                    if (customPageMargin != -1) {
                        leftRightMargin = customPageMargin;
                    } else {
                        leftRightMargin = contentMargin;
                    }
                    statusParams.setMarginStart(leftRightMargin);
                    statusParams.setMarginEnd(leftRightMargin);
                } else {
                    statusParams.setMarginStart(0);
                    statusParams.setMarginEnd(0);
                }
                statusParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                privacyStateCenter.setLayoutParams(statusParams);
            }
            // 其他布局：最小化、全屏、pad分屏或pad平分窗口
        } else if (responsiveState.mWindowStatus == 1 ||
                responsiveState.mWindowStatus == 16 ||
                responsiveState.mWindowStatus == 256
                || isPadSplit) {
            // Statuses 1, 16 and 256 and any pad split share the single-window layout; auto is
            // 0.625 only for status 256.
            updateNormalLayout(responsiveState, auto, fromTaskBarObserver);
        }
        // These two run for every status, after any branch above, so their bottom margins and
        // type-2 widths override values the branches set.
        updateBottomMargin(responsiveState, fromTaskBarObserver);
        updateContentLayout(responsiveState, fromTaskBarObserver);
    }

    /**
     * The spacer height is refreshed first, then the button row's bottom margin. isFullPhoneNav is
     * true with button navigation for statuses outside 256, 240, 128, 64, 32 and 16. isPadNav is
     * true with button navigation on device type 2 for any status except 256.
     */
    private void updateBottomMargin(ResponsiveState responsiveState, boolean fromTaskBarObserver) {
        refreshMarginBottom(responsiveState.mWindowStatus);
        int windowStatus = responsiveState.mWindowStatus;
        boolean isFullPhoneNav = !isNavGesture() && windowStatus != 256 && windowStatus != 240 && windowStatus != 128
                && windowStatus != 64 && windowStatus != 32 && windowStatus != 16;
        boolean isPadNav = !isNavGesture() && responsiveState.mDeviceType == 2 && responsiveState.mWindowStatus != 256;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isFullPhoneNav:" + isFullPhoneNav + ",isPadNav:" + isPadNav + ",getLauncherTaskBarVisible:" + isTaskBarVisible(context));
        }
        // Pad splits use the portrait or landscape pad margin. In landscape the system navigation
        // bar height is subtracted and floored at 0, e.g. 60px - 48px = 12px, and 40px - 48px
        // gives 0.
        if (isPadSplit) {
            int singleMargin = getResources().getDimensionPixelOffset(responsiveState.mOrientation == Configuration.ORIENTATION_PORTRAIT ? DimenRes.vprivacy_pad_button_bottom_margin_portrait : DimenRes.vprivacy_pad_button_bottom_margin);
            RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            buttonAreaParams.bottomMargin = responsiveState.mOrientation != Configuration.ORIENTATION_PORTRAIT ? Math.max(singleMargin - getSystemDimen("navigation_bar_height"), 0) : singleMargin;
            buttonArea.setLayoutParams(buttonAreaParams);
        } else {
            // With button navigation, docked side 2 switches to the task bar height only when
            // edge-to-edge or navigation observing is on and the task bar is visible. Otherwise a
            // visible task bar sets the margin to its height. With no task bar, the larger of the
            // inset and the system navigation height is subtracted from the default, floored at 0.
            if (isFullPhoneNav || isPadNav) {
                RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                int singleMargin = getResources().getDimensionPixelOffset(DimenRes.vprivacy_button_bottom_margin);
                if (getCurrentDockedSide() == 2) {
                    if ((followEdgeToEdge || observeNavigationBar) && taskBarVisible) {
                        singleMargin = getTaskBarHeight(context);
                    }
                } else if (taskBarVisible) {
                    singleMargin = getTaskBarHeight(context);
                } else {
                    singleMargin = Math.max(singleMargin - Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height")), 0);
                }
                // On ROM 15 and later, a visible task bar adds 20dp more unless docked on side 2.
                if (taskBarVisible && getCurrentDockedSide() != 2 && romVersion >= 15) {
                    singleMargin += VResUtils.dp2Px(20);
                }
                buttonAreaParams.bottomMargin = singleMargin;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(VPrivacyComplianceView.TAG, "bottomMargin:" + buttonAreaParams.bottomMargin + ",mRealNavigationBarHeight:" + realNavigationBarHeight + ",");
                }
                buttonArea.setLayoutParams(buttonAreaParams);
            } else {
                // With gesture navigation, and in the remaining cases, the margin is at least the
                // default and grows to the real navigation inset when that is larger; a visible
                // task bar on ROM 15 and later adds 20dp.
                RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                VLogUtils.d(VPrivacyComplianceView.TAG, "gesture mRealNavigationBarHeight:" + realNavigationBarHeight);
                int singleMargin = Math.max(realNavigationBarHeight, getResources().getDimensionPixelOffset(DimenRes.vprivacy_button_bottom_margin));
                if (taskBarVisible && romVersion >= 15) {
                    singleMargin += VResUtils.dp2Px(20);
                }
                buttonAreaParams.bottomMargin = singleMargin;
                buttonArea.setLayoutParams(buttonAreaParams);
            }
        }
    }


    /**
     * Acts only for device type 2. It picks between a capped, centered content width and full
     * width with pad side padding. The capped width applies when the window status is not 128 or
     * 256, the view is not a portrait pad split and not embedded.
     */
    private void updateContentLayout(ResponsiveState responsiveState, boolean fromTaskBarObserver) {
        if (responsiveState.mDeviceType == 2) {
            if (responsiveState.mWindowStatus != 128 && responsiveState.mWindowStatus != 256
                    && (!isPadSplit || responsiveState.mOrientation != Configuration.ORIENTATION_PORTRAIT) && !isActivityEmbedded()) {
                int normalMaxWidth = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_state_content_maxwidth_pad);
                FrameLayout.LayoutParams gridParams = (FrameLayout.LayoutParams) gridLayout.getLayoutParams();
                // The grid area is capped at the pad max width only when grid indent is off and no
                // custom margin is set; otherwise it fills the parent.
                if (isNotGridIndent() && customPageMargin == -1) {
                    gridParams.width = normalMaxWidth;
                } else {
                    gridParams.width = LayoutParams.MATCH_PARENT;
                }
                gridParams.gravity = Gravity.CENTER_HORIZONTAL;
                gridLayout.setLayoutParams(gridParams);
                int gridViewStartEndMargin = 0;
                if (isNotGridIndent()) {
                    if (customPageMargin != -1) {
                        gridViewStartEndMargin = customPageMargin;
                    } else {
                        gridViewStartEndMargin = 0;
                    }
                    gridLayout.setPadding(gridViewStartEndMargin, 0, gridViewStartEndMargin, 0);
                }
                // The gap after the negative button uses the multi-window pad spacing in the
                // capped layout and the regular pad spacing in the full-width layout.
                LinearLayout.LayoutParams neButtonParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                neButtonParams.setMarginEnd(VResUtils.getDimensionPixelSize(context, DimenRes.vprivacy_button_space_vertical_padForMultiWindow));
                negativeButton.setLayoutParams(neButtonParams);
                // In landscape pad splits without grid indent, the button row's side margins are
                // cleared.
                if (isPadSplit && responsiveState.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                    if (isNotGridIndent()) {
                        buttonAreaParams.setMarginStart(0);
                        buttonAreaParams.setMarginEnd(0);
                    }
                    buttonArea.setLayoutParams(buttonAreaParams);
                }
                if (privacyStateCenter != null) {
                    RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) privacyStateCenter.getLayoutParams();
                    if (isNotGridIndent()) {
                        if (customPageMargin != -1) {
                            gridViewStartEndMargin = customPageMargin;
                        } else {
                            gridViewStartEndMargin = 0;
                        }
                        statusParams.setMarginStart(gridViewStartEndMargin);
                        statusParams.setMarginEnd(gridViewStartEndMargin);
                    }
                    // The centered privacy text shares the same cap as the grid area when no
                    // custom margin is set.
                    if (customPageMargin == -1) {
                        statusParams.width = normalMaxWidth;
                    } else {
                        statusParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    privacyStateCenter.setLayoutParams(statusParams);
                }
            } else {
                ((FrameLayout.LayoutParams) gridLayout.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
                // Full-width pad layout: grid padding and the privacy text's side margins use the
                // pad content margin, or the custom margin. The padding is skipped for
                // task-bar-triggered passes and with grid indent.
                int padSmallMaxWidth = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_state_content_margin_pad);
                int gridViewStartEndMargin = padSmallMaxWidth;
                if (!fromTaskBarObserver && isNotGridIndent()) {
                    if (customPageMargin != -1) {
                        gridViewStartEndMargin = customPageMargin;
                    }
                    gridLayout.setPadding(gridViewStartEndMargin, 0, gridViewStartEndMargin, 0);
                }

                LinearLayout.LayoutParams neButtonParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                neButtonParams.setMarginEnd(VResUtils.getDimensionPixelSize(context, DimenRes.vprivacy_button_space_vertical_pad));
                negativeButton.setLayoutParams(neButtonParams);
                if (privacyStateCenter != null) {
                    RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) privacyStateCenter.getLayoutParams();
                    statusParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (isNotGridIndent()) {
                        statusParams.setMarginStart(gridViewStartEndMargin);
                        statusParams.setMarginEnd(gridViewStartEndMargin);
                    } else {
                        statusParams.setMarginStart(0);
                        statusParams.setMarginEnd(0);
                    }
                    privacyStateCenter.setLayoutParams(statusParams);
                }
            }
        }
    }

    /**
     * Single-window layout used for statuses 1, 16, 256 and pad splits. It sets page padding, top
     * offsets, button sizing and the header text sizes. auto scales most vertical margins.
     */
    private void updateNormalLayout(ResponsiveState responsiveState, float auto, boolean fromTaskBarObserver) {
        // Non-type-2 devices get side padding and privacy text margins here; type 2 gets them in
        // updateContentLayout.
        if (responsiveState.mDeviceType != 2) {
            if (!fromTaskBarObserver && isNotGridIndent()) {
                int pageMargin = customPageMargin;
                if (pageMargin == -1) {
                    pageMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_content_large_margin_padding);
                }
                gridLayout.setPadding(pageMargin, 0, pageMargin, 0);
            }
            RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) privacyStateCenter.getLayoutParams();
            int buttonAreaMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_content_large_margin_padding);
            int leftRightMargin = buttonAreaMargin;
            if (isNotGridIndent()) {
                if (customPageMargin != -1) {
                    leftRightMargin = customPageMargin;
                }
                statusParams.setMarginStart(leftRightMargin);
                statusParams.setMarginEnd(leftRightMargin);
            } else {
                statusParams.setMarginStart(0);
                statusParams.setMarginEnd(0);
            }
            statusParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            privacyStateCenter.setLayoutParams(statusParams);
        }
        // The top margin is the status bar height plus the scaled center-area margin, except on
        // display id 1 with device type 16, where it is 0 and the header offset is left as it was.
        if (autoLayout) {

            int displayId = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            int margin = 0;
            if (displayId != 1 || responsiveState.mDeviceType != 16) {
                margin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_center_area_top_margin) * auto);
            }
            layoutParams.topMargin = (int) (margin * defaultDisplayDensity / density);
            scrollView.setLayoutParams(layoutParams);
            if (margin != 0) {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                int margin2 = 0;
                if (isPadSplit) {
                    // The header's extra offset is the target header margin minus the scroll
                    // view's top margin. Outside pad splits it is floored at 0, e.g. 120px - 64px
                    // = 56px and 50px - 64px gives 0. Both values are then scaled by density.
                    int appMagrin = context.getResources().getDimensionPixelSize(responsiveState.mOrientation == Configuration.ORIENTATION_PORTRAIT ? DimenRes.vprivacy_fullscreen_top_appinfo_margin_pad : DimenRes.vprivacy_fullscreen_top_appinfo_margin_padsmall);
                    margin2 = appMagrin - margin;
                } else {
                    margin2 = Math.max(0, context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_top_appinfo_margin) - margin);
                }
                params2.topMargin = (int) (margin2 * defaultDisplayDensity / density);
                appContent.setLayoutParams(params2);
            }
        }
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) appOperateArea.getLayoutParams();
        rl1.topMargin = (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_appadress_top_margin) * auto);
        appOperateArea.setLayoutParams(rl1);


        // The same LayoutParams object is assigned to both app name views, so later changes to it
        // affect both.
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) appName.getLayoutParams();
        nameParams.topMargin = (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_state_top_margin) * auto);
        appName.setLayoutParams(nameParams);
        appNameCenter.setLayoutParams(nameParams);


        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        rl2.bottomMargin = (int) (context.getResources().getDimensionPixelSize(DimenRes.vprivacy_fullscreen_center_area_bottom_margin) * auto);
        scrollView.setLayoutParams(rl2);
        RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
        int bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_button_bottom_margin);
        rl3.bottomMargin = (int) (bottomMargin * auto);
        int leftRightMargin = 0;
        // Without grid indent the button row aligns to the centered privacy text. On ROM versions
        // below 15 it also gets the split-window side margins. Its horizontal padding is cleared.
        if (isNotGridIndent()) {
            leftRightMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_top_bottom_splite_window_button_margin);
            rl3.addRule(RelativeLayout.ALIGN_START, IdRes.privacy_access_tips_center);
            rl3.addRule(RelativeLayout.ALIGN_END, IdRes.privacy_access_tips_center);
            if (romVersion < 15) {
                rl3.setMarginStart(leftRightMargin);
                rl3.setMarginEnd(leftRightMargin);
            }
            buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
        } else {
            rl3.removeRule(RelativeLayout.ALIGN_START);
            rl3.removeRule(RelativeLayout.ALIGN_END);
            rl3.setMarginStart(0);
            rl3.setMarginEnd(0);
        }
        buttonArea.setLayoutParams(rl3);
        // Device type 2 gets a taller minimum button row and button height; other devices use the
        // dismiss-button height.
        if (responsiveState.mDeviceType == 2) {
            int buttonAreaMinHeight = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_minheight_state_content_button);
            buttonArea.setMinimumHeight(buttonAreaMinHeight);
        }
        positiveButton.setMinHeight(context.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ? DimenRes.vprivacy_minheight_state_content_button : DimenRes.vprivacy_dismiss_button_height));
        negativeButton.setMinHeight(context.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ? DimenRes.vprivacy_minheight_state_content_button : DimenRes.vprivacy_dismiss_button_height));
        LinearLayout.LayoutParams neParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        neParams.rightMargin = context.getResources().getDimensionPixelSize(DimenRes.vprivacy_button_space_horizon_pad);
        negativeButton.setLayoutParams(neParams);

        // Setting fontScale to 1.0 in place makes sp-based dimensions resolve without the user's
        // text scale, e.g. a 20sp size at density 3 gives 60px instead of 78px at scale 1.3. The
        // previous scale is saved first.
        if (!keepFontScale) {
            // 临时将字体缩放还原为1.0，以获取未缩放的字号
            Configuration configuration = context.getResources().getConfiguration();
            savedResources = getResources();
            savedFontScale = configuration.fontScale;
            if (configuration.fontScale != 1.0) {
                configuration.fontScale = 1.0f;
                savedResources.updateConfiguration(configuration, savedResources.getDisplayMetrics());
            }
        }

        appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, keepFontScale ? getResources().getDimension(DimenRes.vprivacy_promote_app_label_text_size) : savedResources.getDimension(DimenRes.vprivacy_promote_app_label_text_size));
        appNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, keepFontScale ? getResources().getDimension(DimenRes.vprivacy_promote_app_label_text_size) : savedResources.getDimension(DimenRes.vprivacy_promote_app_label_text_size));
        appSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, keepFontScale ? getResources().getDimension(DimenRes.vprivacy_promote_app_slogan_text_size) : savedResources.getDimension(DimenRes.vprivacy_promote_app_slogan_text_size));
        appSloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, keepFontScale ? getResources().getDimension(DimenRes.vprivacy_promote_app_slogan_text_size) : savedResources.getDimension(DimenRes.vprivacy_promote_app_slogan_text_size));

        // The saved scale is restored only if the configuration still reads 1.0, so a scale
        // changed elsewhere in between is not overwritten.
        if (!keepFontScale) {
            // 恢复原有的字体缩放
            Configuration configuration = context.getResources().getConfiguration();
            savedResources = getResources();
            if (configuration.fontScale == 1.0) {
                configuration.fontScale = savedFontScale;
                savedResources.updateConfiguration(configuration, savedResources.getDisplayMetrics());
            }
        }

        // The privacy text size is always read with the current font scale, whatever keepFontScale
        // says.
        privacyStateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.vprivacy_normal_privacystate_text_size));
    }

    /**
     * Reads the secure setting each time and treats any nonzero value as gesture navigation. If
     * the read fails, it is logged and the result stays true.
     */
    private boolean isNavGesture() {
        boolean hasNavGesture = true;
        try {
            hasNavGesture = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on") != 0;
        } catch (Exception e) {
            VLogUtils.e("isNavGesture error=" + e);
        }
        VLogUtils.d(VPrivacyComplianceView.TAG, "isNavGesture hasNavGesture=" + hasNavGesture);
        return hasNavGesture;
    }

    /**
     * True only for device type 2 when the activity is embedded or the window status is one of the
     * split values 2, 4, 8, 32, 64 or 128.
     */
    private boolean isPadSplitState(ResponsiveState responsiveState) {
        if (responsiveState.mDeviceType == 2) {
            if (isActivityEmbedded() || (responsiveState.mWindowStatus == 64
                    || responsiveState.mWindowStatus == 128 ||
                    responsiveState.mWindowStatus == 32) ||
                    responsiveState.mWindowStatus == 4 ||
                    responsiveState.mWindowStatus == 8
                    || responsiveState.mWindowStatus == 2) {
                return true;
            }
        }
        return false;
    }

    private boolean isSystemSupportIndent() {
        boolean systemSupportIndent = false;
        // Grid indent counts as supported only when the grid area implements GridIndentView and
        // reports support.
        if (this.gridLayout instanceof GridIndentView) {
            systemSupportIndent = ((GridIndentView) this.gridLayout).isGridIndentSupported();
        }
        VLogUtils.d(VPrivacyComplianceView.TAG, "isSystemSupportIndent=" + systemSupportIndent);
        return systemSupportIndent;
    }

    /**
     * 检查应用是否在平分窗口
     *
     * @return isActivityEmbedded
     */
    private boolean isActivityEmbedded() {
        // On SDK 33 and later, asks the window-extensions SplitController singleton by reflection
        // whether the context's activity is embedded. Earlier versions use checkCanBeBreak. Any
        // reflective failure gives false.
        boolean isInPadSplitMode = false;
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                Object splitController = Class.forName("androidx.window.extensions.embedding.SplitController").getDeclaredMethod("getInstance").invoke(null);
                if (splitController != null) {
                    if (canBeBreakMethod == null) {
                        canBeBreakMethod = splitController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                        canBeBreakMethod.setAccessible(true);
                    }
                    isInPadSplitMode = (boolean) canBeBreakMethod.invoke(splitController, getContext());
                }
            } catch (Exception e) {
                VLogUtils.d(TAG, "isSplitCompatException:" + e.getMessage());
            }
        } else {
            isInPadSplitMode = checkCanBeBreak();
        }
        return isInPadSplitMode;
    }

    /**
     * @return true表示不使用栅格化特殊布局，false表示使用
     */
    private boolean isNotGridIndent() {
        // Grid indent is active (result false) only when all of these hold: ROM 15 or later, grid
        // indent supported, no custom page margin, and not landscape on device type 1 or 4. Every
        // other case keeps the manual margins.
        boolean notGridIndent = true;
        if (romVersion >= 15 && isSystemSupportIndent()
                && !(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && responsiveState != null && (responsiveState.mDeviceType == 4 || responsiveState.mDeviceType == 1))
                && customPageMargin == -1) {
            notGridIndent = false;
        }
        VLogUtils.d(VPrivacyComplianceView.TAG, "notGridIndent=" + notGridIndent);
        return notGridIndent;
    }

    /**
     * 根据导航栏状态刷新底部预留空间navigationBarSpacer的高度
     *
     * @param currentWindowStatus 当前窗口状态
     */
    private void refreshMarginBottom(int currentWindowStatus) {

        // Sets the spacer height to the navigation bar height or 0. The first branch covers
        // gesture navigation, not observing the bar, or status 256, and reserves space only for
        // edge-to-edge with button navigation. The second branch reserves space in portrait,
        // stacked statuses 8 and 4, or, with needCheckBottom, landscape side splits.
        VLogUtils.d(TAG, "refreshMarginBottom isObserverNavigationBar=" + observeNavigationBar + ",isNavGesture:" + isNavGesture() + ",windowStatus:" + currentWindowStatus);
        boolean navGesture = isNavGesture();
        int navigationBarHeight = 0;
        if (navGesture || !observeNavigationBar || currentWindowStatus == 256) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mFollowEdgeToEdge:" + followEdgeToEdge + "," + realNavigationBarHeight);
            }
            // Reads the stored responsive state rather than the argument, so a state must have
            // been bound before this runs; updateBottomMargin passes the same status.
            int windowStatus = responsiveState.mWindowStatus;
            boolean isSpecialDeviceOrWindowStatus = windowStatus == 240 || windowStatus == 128
                    || windowStatus == 64 || windowStatus == 32 || windowStatus == 16;
            // Edge-to-edge reservation also requires ROM 15 or later, no visible task bar, a
            // status outside 256, 240, 128, 64, 32 and 16, and a docked side other than 2. The
            // reserved height is the larger of the inset and the system navigation height.
            if (followEdgeToEdge && VRomVersionUtils.getMergedRomVersion(context) >= 15.0 && !isNavGesture()
                    && currentWindowStatus != 256 && !taskBarVisible && !isSpecialDeviceOrWindowStatus && getCurrentDockedSide() != 2) {
                navigationBarHeight = Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height"));
            }
            VViewUtils.setHeight(navigationBarSpacer, navigationBarHeight);
        } else {
            boolean isInMultiWindowMode = VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(context));
            boolean screenOriatationPortrait = VDisplayUtils.isScreenOrientationPortrait(context);
            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isNeedRefreshMarginBottomForViewpage = false;
            if (screenOriatationPortrait) {
                isNeedRefreshMarginBottomForViewpage = true;
            } else if (currentWindowStatus == 8 || currentWindowStatus == 4) {
                isNeedRefreshMarginBottomForViewpage = true;
            }
            VLogUtils.d(TAG, "refreshMarginBottom screenOriatationPortrait=" + isNeedRefreshMarginBottomForViewpage);
            // Reserved height is the larger of the real inset and the system navigation height,
            // e.g. max(0, 48) = 48 before insets arrive.
            if (isNeedRefreshMarginBottomForViewpage || (needCheckBottom && isLandscape && (currentWindowStatus == 128 ||
                    currentWindowStatus == 32 || currentWindowStatus == 64))) {
                navigationBarHeight = Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height"));
                VLogUtils.d(TAG, "refreshMarginBottom navigationBarHeight=" + navigationBarHeight);
            }
            VLogUtils.d(TAG, "navigationBarHeight:" + navigationBarHeight);
            VViewUtils.setHeight(navigationBarSpacer, navigationBarHeight);


            // 多窗口下布局完成后再次校验预留空间的位置
            if (isInMultiWindowMode) {
                navigationBarSpacer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        location[1] = 0;
                        navigationBarSpacer.getLocationOnScreen(location);
                        VLogUtils.d(TAG, "refreshMarginBottom getLocationOnScreen=" + location[1]);
                        if (location[1] < screenHeight * 0.8) {
                            VLogUtils.d(TAG, "reset navigationBarHeight MarginBottom");
                            VViewUtils.setHeight(navigationBarSpacer, 0);
                        }
                        navigationBarSpacer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * 获取默认显示屏的初始密度。
     */
    private float getDefaultDisplayDensity() {
        // Asks the window manager service by reflection for the default display's initial density
        // in dpi and converts it to a scale factor, e.g. 480 dpi / 160 = 3.0. On any failure, or a
        // result of 0, the current field value is kept.
        int displayInfoDensityDpi = 0;
        try {
            Class<?> serviceManagerClass = Class.forName("android.view.WindowManagerGlobal");
            Method getService = serviceManagerClass.getMethod("getWindowManagerService");
            getService.setAccessible(true);
            Object wms = getService.invoke(serviceManagerClass);
            Method getInitialDisplayDensity = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            displayInfoDensityDpi = (int) getInitialDisplayDensity.invoke(wms, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDefaultDisplayDensity," + e);
        }
        if (displayInfoDensityDpi == 0) return defaultDisplayDensity;
        return displayInfoDensityDpi / 160.0f;
    }

    /**
     * After a grid-indent change the whole responsive layout is reapplied when a state exists. The
     * listener returns true when grid indent is now active, i.e. isNotGridIndent is false.
     */
    private void setGridIndentListener(View targetView) {
        if (targetView instanceof GridIndentView) {
            ((GridIndentView) targetView).setGridIndentListener(new GridIndentListener() {
                @Override
                public boolean onGridIndentChanged(int value, boolean enabled) {
                    if (responsiveState != null) {
                        applyResponsiveState(responsiveState);
                    }
                    return !isNotGridIndent();
                }
            });
        }
    }

    /**
     * 获取任务栏是否可见的状态值
     */
    public boolean isTaskBarVisible(Context context) {
        // Reads the task-bar setting from system settings. If that throws, it reads the secure
        // setting for user 0 by reflection with default 0. Only a value of exactly 1 means
        // visible.
        int mCurrentVisibility = 0;
        try {
            mCurrentVisibility = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others");
        } catch (Throwable e) {
            mCurrentVisibility = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser",
                    new Class[]{ContentResolver.class, String.class, int.class, int.class},
                    context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0), 0);
        }
        return (mCurrentVisibility == 1);
    }

    public int getTaskBarHeight(Context context) {
        // Task bar height comes from a system setting; a missing setting or any read failure gives
        // 0.
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
        }
        return 0;
    }

    public void setPrivacyListener(PrivacyStateListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    /**
     * Replaces any previous checkboxes with one row per string. defaultCheckedPosition picks the
     * row checked at start, and -1 or an out-of-range index checks none. The initial check is set
     * by setChecked and does not reach the listener.
     */
    public void setCheckBoxes(int defaultCheckedPosition, String... content) {
        setCheckBoxVisible(VISIBLE);
        checkBoxContainer.removeAllViews();
        checkBoxes.clear();
        for (int i = 0; i < content.length; i++) {
            String text = content[i];
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams boxLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            boxLp.gravity = Gravity.START;
            // Rows after the first get an 8dp top gap.
            if (i != 0) {
                boxLp.topMargin = VPixelUtils.dp2Px(8);
            }
            CheckBox checkBox = (CheckBox) CheckBoxFactory.getInstance(context).createCheckBox();
            checkBox.setPaddingRelative(VPixelUtils.dp2Px(5), 0, 0, 0);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.vprivacy_promote_app_slogan_text_size));
            VTextWeightUtils.setTextWeight60(checkBox);
            checkBox.setTextColor(getResources().getColor(ColorRes.vprivacy_checkbox_text_color));
            checkBox.setText(text);
            checkBoxes.add(checkBox);
            linearLayout.addView(checkBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // A tap on the row outside the box toggles the box here and reports the new state. A
            // tap on the box itself is toggled by CheckBox before its click listener reports, so
            // both paths send the text with the state after the toggle.
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (privacyListener != null) {
                        privacyListener.onCheckBoxChanged(text, checkBox.isChecked());
                    }
                }
            });
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (privacyListener != null) {
                        privacyListener.onCheckBoxChanged(text, checkBox.isChecked());
                    }
                }
            });
            if (defaultCheckedPosition == i) {
                checkBox.setChecked(true);
            }
            checkBoxContainer.addView(linearLayout, boxLp);
        }
    }

    public void endAnimation() {
        // Ending jumps every animator to its final value and runs the end listener, so the header
        // swap and alpha reset still happen; does nothing if no animation was started.
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    public void startAnimation() {
        // Logged at error level with a new Exception so the call stack appears in the log.
        VLogUtils.e(TAG, "startAnimation-isFirstStart:" + isFirstStart + "mRealSmallWidth:" + smallWidth, new Exception());
        // The animation runs only while isFirstStart is set and smallWidth is not 225. When
        // smallWidth is 225 the final state is applied at once. Otherwise nothing changes and the
        // views keep their current visibility and alpha.
        if (isFirstStart && smallWidth != 225) {
            if (!alwaysStartAnimation) {
                isFirstStart = false;
            }
            animatorSet = new AnimatorSet();
            int[] mAppContentPosition = new int[]{0, 0};
            int[] mAppCenterPosition = new int[]{0, 0};
            appContent.getLocationOnScreen(mAppContentPosition);
            centerContainer.getLocationOnScreen(mAppCenterPosition);
            // Offset from the centered header to the real header, read from on-screen positions,
            // so it must run after layout, e.g. appContent at y=300 and centerContainer at y=900
            // give -600, moving the copy up.
            float translationY = mAppContentPosition[1] - mAppCenterPosition[1];
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "startAnimation mAppContentPosition=" + mAppContentPosition[1] + ",mAppCenterPosition=" + mAppCenterPosition[1] + ",translationY=" + translationY);
                VLogUtils.d(TAG, "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) appContent.getLayoutParams()).topMargin);
            }
            // centerContainer 整体位移动画
            ValueAnimator centerContainerAnimOutVa = ValueAnimator.ofFloat(0f, translationY);
            centerContainerAnimOutVa.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
            centerContainerAnimOutVa.setDuration(400);
            centerContainerAnimOutVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float) animation.getAnimatedValue();
                    centerContainer.setTranslationY(translationY);
                }
            });
            centerContainerAnimOutVa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the real header is shown and the centered copy removed.
                    // Accessibility hover focus moves to the custom content if visible, otherwise
                    // to the fallback body. Alphas are forced to 1 in case an animator did not
                    // reach its end value.
                    animationFinished = true;
                    appContent.setVisibility(VISIBLE);
                    centerContainer.setVisibility(GONE);
                    if (appCustomContent.getVisibility() == VISIBLE) {
                        appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        if (!VStringUtils.isEmpty(customContentDescription)) {
                            appCustomContent.setContentDescription(customContentDescription);
                        }
                    } else {
                        fallbackContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                    if (centerContent.getAlpha() != 1f) {
                        centerContent.setAlpha(1f);
                    }
                    if (buttonArea.getAlpha() != 1f) {
                        buttonArea.setAlpha(1f);
                    }
                    if (appOperateArea.getAlpha() != 1f) {
                        appOperateArea.setAlpha(1f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // centerContent 渐显动画
            Animator centerContentAnimIn = ObjectAnimator.ofFloat(centerContent, "alpha", 0f, 1f);
            centerContentAnimIn.setDuration(400);
            // buttonArea 渐显动画
            Animator buttonAreaAnimIn = ObjectAnimator.ofFloat(buttonArea, "alpha", 0f, 1f);
            buttonAreaAnimIn.setDuration(400);
            // appOperateArea 渐显动画
            Animator appOperateAreaAnimIn = ObjectAnimator.ofFloat(appOperateArea, "alpha", 0f, 1f);
            appOperateAreaAnimIn.setDuration(400);

            // 插值器，动画是cubic-bezier(0.33, 0.00, 0.67, 1.00)
            PathInterpolator alphaAnimInterpolate = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

            centerContentAnimIn.setInterpolator(alphaAnimInterpolate);
            buttonAreaAnimIn.setInterpolator(alphaAnimInterpolate);
            appOperateAreaAnimIn.setInterpolator(alphaAnimInterpolate);
            // All four animators start together after a 300ms delay and each lasts 400ms, so the
            // intro finishes about 700ms after start.
            animatorSet.setStartDelay(300);
            animatorSet.play(centerContainerAnimOutVa).with(centerContentAnimIn).with(buttonAreaAnimIn).with(appOperateAreaAnimIn);
            animatorSet.start();
        } else if (smallWidth == 225) { // 不执行动画，直接展示
            // The no-animation path applies the same end state as the animation's end handler,
            // except that animationFinished is not set.
            appContent.setVisibility(VISIBLE);
            centerContainer.setVisibility(GONE);
            buttonArea.setAlpha(1f);
            centerContent.setAlpha(1f);
            appOperateArea.setAlpha(1f);
            if (appCustomContent.getVisibility() == VISIBLE) {
                appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!VStringUtils.isEmpty(customContentDescription)) {
                    appCustomContent.setContentDescription(customContentDescription);
                }
            } else {
                fallbackContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    public LinearLayout getAppContent() {
        return appContent;
    }

    public LinearLayout getAppCustomContent() {
        return appCustomContent;
    }

    public LinearLayout getAppCustomContentCenter() {
        return appCustomContentCenter;
    }

    public ImageView getAppImg() {
        return appImage;
    }

    public ImageView getAppImgCenter() {
        return appImageCenter;
    }

    public TextView getAppName() {
        return appName;
    }

    public TextView getAppNameCenter() {
        return appNameCenter;
    }

    public TextView getAppSlogan() {
        return appSlogan;
    }

    public TextView getAppSloganCenter() {
        return appSloganCenter;
    }

    public BaseStateManager getBaseStateManager() {
        return baseStateManager;
    }

    public LinearLayout getButtonArea() {
        return buttonArea;
    }

    /**
     * Docked side value from the display helper; side 2 changes the bottom margin and edge-to-edge
     * rules above.
     */
    public int getCurrentDockedSide() {
        return VDisplayUtils.getCurrentDockedSide(context);
    }

    public VButton getNegativeButton() {
        return negativeButton;
    }

    public VButton getPositiveButton() {
        return positiveButton;
    }

    public TextView getPrivacyStateView() {
        return privacyStateView;
    }

    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(context);
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with the unregister in onDetachedFromWindow; visibility is read
        // again because the setting may have changed while detached.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("pref_task_bar_visible_for_others"), false, taskBarObserver);
        taskBarVisible = isTaskBarVisible(context);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onAttachToWindow-isFirstStart:" + isFirstStart);
        }
        // Prepares the intro state before the first draw: body, buttons and operation area
        // transparent, the real header invisible but still laid out for position measurement, the
        // centered copy visible with the start padding.
        if (isFirstStart) {
            centerContent.setAlpha(0f);
            buttonArea.setAlpha(0f);
            appOperateArea.setAlpha(0f);
            appContent.setVisibility(INVISIBLE);
            centerContainer.setVisibility(VISIBLE);
            centerContainer.setPadding(0, 0, 0, startAnimBottom);
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        // Stores the state first because the layout helpers and later observer or insets passes
        // read the field.
        this.responsiveState = responsiveState;
        applyResponsiveState(responsiveState);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the responsive manager. In night mode it also reapplies the
        // background, text and stroke colors from resources for the new configuration.
        baseStateManager.onConfigurationChanged(newConfig);
        if (isNightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(ColorRes.vprivacy_backgroud_black_color));
            appName.setTextColor(getResources().getColor(ColorRes.vprivacy_app_name_color));
            appSlogan.setTextColor(getResources().getColor(ColorRes.vprivacy_app_slogan_color));
            privacyStateView.setTextColor(getResources().getColor(ColorRes.vprivacy_app_privacy_color));
            buttonArea.setBackgroundColor(getResources().getColor(ColorRes.vprivacy_backgroud_black_color));
            negativeButton.setStrokeColor(getResources().getColor(ColorRes.vprivacy_normal_negative_textcolor));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onDetachedFromWindow-mForceStartAnimation:" + forceStartAnimation);
        }
        // The observer is registered in onAttachedToWindow, and this is the only place it is
        // removed.
        context.getContentResolver().unregisterContentObserver(taskBarObserver);
        // With forceStartAnimation set, the next attach of any instance prepares and plays the
        // intro again.
        if (forceStartAnimation) {
            isFirstStart = true;// 必定触发二次弹出动画的场景
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isFinalLayout) {
        // Same handling as onBindResponsive; isFinalLayout is ignored.
        this.responsiveState = responsiveState;
        applyResponsiveState(responsiveState);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view finishes a running intro at once, which runs its end handler.
        if (visibility != VISIBLE) {
            endAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // After the intro has finished, regaining focus sends the same accessibility hover event
        // as the animation end, so focus returns to the custom content or fallback body.
        if (hasWindowFocus && animationFinished) {
            if (appCustomContent.getVisibility() == VISIBLE) {
                appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!VStringUtils.isEmpty(customContentDescription)) {
                    appCustomContent.setContentDescription(customContentDescription);
                }
            } else {
                fallbackContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    /**
     * 是否每次都执行开场动画
     */
    public void setAlwaysStartAnimation(boolean forceAnim) {
        // Takes effect on the next startAnimation call, which then leaves isFirstStart unchanged.
        this.alwaysStartAnimation = forceAnim;
    }

    /**
     * 设置应用数据中心区域的自定义布局，固有内容区域隐藏
     */
    public void setAppCustomContentCenterView(View view) {
        // Only the centered copy gets this view, since one view can have only one parent; the
        // built-in icon, name and slogan are hidden in both headers.
        setAppCustomContentVisibility(true);
        appCustomContentCenter.addView(view);
    }

    public void setAppCustomContentDescription(String description) {
        this.customContentDescription = description;
    }

    /**
     * 设置应用数据中心区域的自定义布局，固有内容区域隐藏
     */
    public void setAppCustomContentView(int layoutId) {
        // The layout is inflated twice so the header and its centered copy each get their own
        // instance.
        setAppCustomContentVisibility(true);
        appCustomContent.addView(LayoutInflater.from(context).inflate(layoutId, null));
        appCustomContentCenter.addView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public void setAppCustomContentView(View view) {
        // Only the real header receives this view; the centered copy's custom area is made visible
        // but stays empty unless filled separately.
        setAppCustomContentVisibility(true);
        appCustomContent.addView(view);
    }

    /**
     * 应用数据中心区域的自定义布局是否展示
     */
    public void setAppCustomContentVisibility(boolean visible) {
        // Custom content and the built-in icon, name and slogan are mutually exclusive in both
        // headers; passing false restores the built-in views.
        appCustomContent.setVisibility(visible ? VISIBLE : GONE);
        appCustomContentCenter.setVisibility(visible ? VISIBLE : GONE);
        appIcon.setVisibility(visible ? GONE : VISIBLE);
        appIconCenter.setVisibility(visible ? GONE : VISIBLE);
        appName.setVisibility(visible ? GONE : VISIBLE);
        appNameCenter.setVisibility(visible ? GONE : VISIBLE);
        appSlogan.setVisibility(visible ? GONE : VISIBLE);
        appSloganCenter.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setAppIcon(Bitmap icon) {
        // Each overload sets the same image on both headers so the animation swap shows no change.
        appIcon.setImageBitmap(icon);
        appIconCenter.setImageBitmap(icon);
    }

    public void setAppIcon(Drawable icon) {
        appIcon.setImageDrawable(icon);
        appIconCenter.setImageDrawable(icon);
    }

    public void setAppIcon(int icon) {
        appIcon.setImageResource(icon);
        appIconCenter.setImageResource(icon);
    }

    public void setAppImg(Object icon) {
        // Accepts a resource id, Drawable or Bitmap; any other type changes no image, but the
        // visibility switch below still shows the image views and hides icon, name and slogan.
        if (icon instanceof Integer) {
            appImage.setImageResource((Integer) icon);
            appImageCenter.setImageResource((Integer) icon);
        } else if (icon instanceof Drawable) {
            appImage.setImageDrawable((Drawable) icon);
            appImageCenter.setImageDrawable((Drawable) icon);
        } else if (icon instanceof Bitmap) {
            appImage.setImageBitmap((Bitmap) icon);
            appImageCenter.setImageBitmap((Bitmap) icon);
        }
        appImage.setVisibility(VISIBLE);
        appImageCenter.setVisibility(VISIBLE);
        appIcon.setVisibility(GONE);
        appIconCenter.setVisibility(GONE);
        appName.setVisibility(GONE);
        appNameCenter.setVisibility(GONE);
        appSlogan.setVisibility(GONE);
        appSloganCenter.setVisibility(GONE);
    }

    public void setAppName(CharSequence text) {
        // Only the real header's name gets a content description; the centered copy shows the text
        // alone.
        appName.setText(text);
        appName.setContentDescription(text);
        appNameCenter.setText(text);
    }

    public void setAppOperate(View view) {
        // Each call adds another child, so repeated calls stack views in the operation area.
        appOperateArea.setVisibility(VISIBLE);
        appOperateArea.addView(view);
    }

    public void setAppSlogan(CharSequence text) {
        appSlogan.setText(text);
        appSlogan.setVisibility(VISIBLE);
        appSlogan.setContentDescription(text);
        appSloganCenter.setText(text);
        appSloganCenter.setVisibility(VISIBLE);
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public void setCustomPageMargin(int customPageMargin) {
        // Relayouts immediately, so a responsive state must already be bound; -1 returns to
        // resource and grid-indent margins.
        this.customPageMargin = customPageMargin;
        applyResponsiveState(responsiveState);
    }

    /**
     * 是否适配边到边模式，预留开发者设置
     */
    public void setFollowEdgeToEdge(boolean followEdgeToEdge) {
        // Read on the next bottom-margin pass; it does not trigger a relayout by itself.
        this.followEdgeToEdge = followEdgeToEdge;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        VLogUtils.d(TAG, "enableFollowSystemColor : " + followSystemColor);
        // Changes only the color-following setting of both buttons, not corner style, and passes
        // it on to the privacy text when that view is a ClickableSpanTextView.
        this.followSystemColor = followSystemColor;
        if (negativeButton != null) {
            negativeButton.setFollowColor(followSystemColor);
        }

        if (positiveButton != null) {
            positiveButton.setFollowColor(followSystemColor);
        }

        if (privacyStateView != null && privacyStateView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) privacyStateView).setFollowSystemColor(followSystemColor);
        }
    }

    public void setForceStartAnimation(boolean forceStartAnimation) {
        // Read in onDetachedFromWindow to decide whether to set isFirstStart again.
        this.forceStartAnimation = forceStartAnimation;
    }

    public void setCheckBoxVisible(int checkBoxVisible) {
        checkBoxContainer.setVisibility(checkBoxVisible);
    }

    public void setCheckbox(String... checkboxStrings) {
        // Position -1 means no checkbox starts checked.
        setCheckBoxes(-1, checkboxStrings);
    }

    public void setAutoNightMode(int autoMode) {
        // Any value above 0 counts as night mode, which makes onConfigurationChanged reapply the
        // night colors.
        VReflectionUtils.setNightMode(this, autoMode);
        isNightMode = autoMode > 0;
    }

    public void setNeedCheckBottom(boolean needCheckBottom) {
        this.needCheckBottom = needCheckBottom;
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
        negativeButton.setStrokeColor(color);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    public void setNightMode(int mode) {
        // The reflective night-mode call is made only above O_MR1, i.e. API 28 and later, and
        // failures are logged. The night flag is updated on every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                VReflectionUtils.setNightMode(this, mode);
            } catch (Throwable e) {
                VLogUtils.e(TAG, "setNightMode error:" + e);
            }
        }
        isNightMode = mode > 0;
    }

    public void setObserverNavigationBar(boolean observeNavigationBar) {
        this.observeNavigationBar = observeNavigationBar;
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
        positiveButton.setStrokeColor(color);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setPrivacyState(CharSequence text) {
        // LinkMovementMethod makes clickable spans in the text respond to taps; text must not be
        // null because its string form is used as the content description.
        privacyStateView.setText(text);
        privacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyStateView.setContentDescription(text.toString());
        privacyStateView.setVisibility(VISIBLE);
    }

    public void setPrivacyStateView(View view) {
        // Each call adds another view to the privacy text container and shows it; nothing happens
        // when the layout has no such container.
        if (privacyStateContainer != null) {
            privacyStateContainer.addView(view);
            privacyStateContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置隐私协议文字是否支持空白区域点击
     */
    public void setCanTouchBlankArea(boolean flag) {
        // Only has an effect when the privacy text view is a ClickableSpanTextView.
        if (privacyStateView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) privacyStateView).setCanTouchBlankArea(flag);
        }
    }

    public void setStartAnimBottom(int bottom) {
        // Applies the padding to the centered container at once and stores it for later use.
        startAnimBottom = bottom;
        centerContainer.setPadding(0, 0, 0, bottom);
    }

    public void setLayoutNoLimits(boolean isNoLimits) {
    }

}
