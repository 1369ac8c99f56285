/*
 * Runs an abstract payment-code screen that shows one code string as both a QR image and a bar
 * code, with loading, error, enlarge and collapse states. Subclasses drive it through
 * showQrLoading, showQrCode, onQrLoadFailed and hideQrLoading, and implement onRetry, which the
 * tappable retry text in the error message calls. Taps, back presses, multi-window entry and load
 * failures all go through the expand and collapse paths, and their animator listeners keep
 * barCodeExpanded, qrCodeExpanded, detailPanelShown and clickEnabled in step. Expanding the bar
 * code also turns a panel by 90 degrees, reveals the detail panel and shows the blur;
 * hideDetailPanel and the collapse animation undo these.
 */
package com.vivo.pay.bank.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.widget.BlurView;
import com.vivo.pay.bank.widget.ScrollableScrollView;
import com.vivo.pay.base.bank.utils.BaseClickGuard;
import com.vivo.pay.base.bank.utils.QrCodeGenerator;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.wallet.base.toast.SpUtils;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.component.view.CircleLoadingView;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款码页面 UI 基类。
 * 管理页面视图与交互（点击、码图放大/旋转动画、详情面板、加载与错误态），
 * 并向子类提供少量回调钩子。
 */
public abstract class MobilePayCodeUiActivity extends BaseBankActivity implements View.OnClickListener {

    // ---------------- 状态与控制 ----------------
    private boolean barCodeExpanded = false;
    /**
     * barCodeExpanded and qrCodeExpanded change only in animator end callbacks, so they describe
     * the last finished animation, not one still running. detailPanelShown is set when a bar code
     * expansion ends and cleared only by hideDetailPanel. clickEnabled is false while any expand
     * or collapse animation runs, and onClick then ignores taps on either code image.
     */
    private boolean qrCodeExpanded = false;
    private boolean detailPanelShown = false;
    private boolean clickEnabled = true;

    // ---------------- 视图与可见性 ----------------
    private LinearLayout pageLayout;
    private ScrollableScrollView scrollView;

    protected RelativeLayout contentLayout;
    private RelativeLayout cardPanelLayout;
    protected ImageView barCodeImage;
    protected ImageView qrCodeImage;
    private TextView cardHintText;
    protected TextView cardNumberText;
    private TextView qrCodeLabel;
    private TextView barCodeLabel;
    protected ImageView bankLogoImage;
    protected TextView bankNameText;
    protected ImageView cardIconImage;
    private ImageView backIconImage;
    private ImageView errorIconImage;
    private TextView statusText;
    protected TextView codeHintText;
    private CircleLoadingView loadingView;
    private Bitmap placeholderBitmap;
    private CircleCrop logoTransform;

    protected RelativeLayout cardContainer;
    private FrameLayout qrFrameLayout;
    private View backgroundView;
    private ViewGroup detailPanel;
    private View barCodeContainer;
    private View qrCodeContainer;
    private ViewGroup rotatingPanel;
    private BlurView blurView;
    private VToolbar toolbar;

    // ---------------- 动画与缓存 ----------------
    private ClickableSpan retrySpan;
    private AnimatorSet barCodeExpandAnimator;
    private AnimatorSet barCodeCollapseAnimator;
    private AnimatorSet qrCodeExpandAnimator;
    private AnimatorSet qrCodeCollapseAnimator;
    private Animator.AnimatorListener showFailedListener;
    private int failedCallTag;

    /**
     * Window coordinates {x, y} in pixels of the points the two code containers are centred on
     * once the bar code is enlarged; both use screenCenterY as y, and they are recomputed at the
     * end of every bar code expansion.
     */
    private float[] barCodeTargetPosition;
    private float[] qrCodeTargetPosition;
    /**
     * Half the screen height in pixels, set by updateScreenCenter from initViews and from every
     * configuration change; it is -1 only before the first of those calls.
     */
    private float screenCenterY = -1.0f;
    /**
     * Cached retry message, rebuilt only when it is missing or when the call tag differs from the
     * tag stored on statusText, so repeated failures with the same tag reuse one spannable.
     */
    private SpannableStringBuilder errorMessage;
    private String discountDesc = "";
    private String discountUrl = "";

    /**
     * topViews are disabled while a code is enlarged and enabled again when it collapses;
     * bottomViews fade out around the enlarged code, and createAlphaAnimator skips the enlarged
     * image itself.
     */
    private final List<View> topViews = new ArrayList<>();
    private final List<View> bottomViews = new ArrayList<>();

    /**
     * Last multi-window state seen; onMultiWindowModeChanged compares against it so the collapse
     * handling runs only on a real change.
     */
    private boolean inMultiWindow = false;

    // ---------------- 生命周期 ----------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickDebouncer.init(this);
        // 记录当前是否处于多窗口模式
        inMultiWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
        setContentView(BankResources.LayoutRes.activity_mobile_pay_code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 亮色状态栏，布局延伸至状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Both values default to empty strings when the preference keys are absent.
        loadDiscountInfo();
        initViews();
    }

    private void loadDiscountInfo() {
        discountDesc = SpUtils.getString("com.vivo.wallet.spkey.PAY_CODE_PAGE_DISCOUNT_DES", "", false);
        discountUrl = SpUtils.getString("com.vivo.wallet.spkey.PAY_CODE_PAGE_DISCOUNT_URL", "", false);
    }

    @Override
    protected void onResume() {
        // Sets the window brightness to 0.8 while the screen is in the foreground; onPause calls
        // the same helper with -1.
        AccessibilityHelper.setWindowBrightness(this, 0.8f);
        super.onResume();
    }

    // ---------------- 输入事件 ----------------
    @Override
    public void onBackPressed() {
        // Checks run from the most nested state outward. The detail panel only appears at the end
        // of a bar code expansion, so hiding it goes together with collapsing the bar code. Only
        // when nothing is enlarged does back leave the screen. showQrLoadingFailed2 and
        // handleMultiWindowState use the same order.
        if (detailPanelShown) {
            hideDetailPanel();
            collapseBarCode(false, -1);
        } else if (barCodeExpanded) {
            collapseBarCode(false, -1);
        } else if (qrCodeExpanded) {
            collapseQrCode(false, -1);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // The span ignores taps that ClickDebouncer reports as too fast, then passes control to
        // the subclass's onRetry. It draws in the link colour without an underline. One instance
        // is created here and reused by every error message built in showQrLoadingFailedReal2.
        retrySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 防连点
                if (ClickDebouncer.isFastClick(widget)) {
                    return;
                }
                onRetry();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(BankResources.ColorRes.link_text_color));
            }
        };

        // Logo bitmap scaled to the qr_logo width and height dimensions. It is passed to
        // QrCodeGenerator.createQrCode each time a QR code is rendered.
        placeholderBitmap = BaseClickGuard.decodeScaledBitmap(getApplicationContext(), BankResources.DrawableRes.qr_code_logo, getResources().getDimension(BankResources.DimenRes.qr_logo_width), getResources().getDimension(BankResources.DimenRes.qr_logo_height));
        logoTransform = new CircleCrop();

        toolbar = findViewById(BankResources.IdRes.toolbar);
        pageLayout = findViewById(BankResources.IdRes.page_layout);
        scrollView = findViewById(BankResources.IdRes.scroll_view);
        contentLayout = findViewById(BankResources.IdRes.content_layout);
        ViewUtils.applyWindowInsets(this, contentLayout, 0);
        // This needs contentLayout, so it runs only after the lookup above; onConfigurationChanged
        // calls it again on foldable devices.
        applyLayoutMargins();
        cardPanelLayout = findViewById(BankResources.IdRes.card_panel_layout);
        AccessibilityHelper.setupPanel(cardPanelLayout);
        barCodeImage = findViewById(BankResources.IdRes.bar_code_image);
        qrCodeImage = findViewById(BankResources.IdRes.qr_code_image);
        cardNumberText = findViewById(BankResources.IdRes.card_number_text);
        cardIconImage = findViewById(BankResources.IdRes.card_icon_image);
        cardContainer = findViewById(BankResources.IdRes.card_container);
        backgroundView = findViewById(BankResources.IdRes.background_view);
        ViewUtils.applyWindowInsets(this, backgroundView, 0);
        backIconImage = findViewById(BankResources.IdRes.back_icon_image);
        cardHintText = findViewById(BankResources.IdRes.card_hint_text);
        codeHintText = findViewById(BankResources.IdRes.code_hint_text);
        barCodeContainer = findViewById(BankResources.IdRes.bar_code_container);
        qrCodeContainer = findViewById(BankResources.IdRes.qr_code_container);
        detailPanel = findViewById(BankResources.IdRes.detail_panel);
        ViewUtils.applyWindowInsets(this, detailPanel, 0);
        rotatingPanel = findViewById(BankResources.IdRes.rotating_panel);
        TextView detailBackText = findViewById(BankResources.IdRes.detail_back_text);
        detailBackText.setOnClickListener(this);
        statusText = findViewById(BankResources.IdRes.status_text);
        errorIconImage = findViewById(BankResources.IdRes.error_icon_image);
        loadingView = findViewById(BankResources.IdRes.loading_view);
        blurView = findViewById(BankResources.IdRes.blur_view);
        ViewUtils.applyWindowInsets(this, blurView, 0);
        barCodeLabel = findViewById(BankResources.IdRes.bar_code_label);
        qrCodeLabel = findViewById(BankResources.IdRes.qr_code_label);
        qrFrameLayout = findViewById(BankResources.IdRes.qr_frame_layout);
        bankLogoImage = findViewById(BankResources.IdRes.bank_logo_image);
        bankNameText = findViewById(BankResources.IdRes.bank_name_text);

        // Must run before collectTopViews, which reads the toolbar's menu item view and navigation
        // button view.
        initToolbar();

        AccessibilityHelper.setupLabels(new TextView[]{qrCodeLabel});

        collectTopViews();//收集顶部区域内的控件
        collectBottomViews();//收集底部区域内的控件

        barCodeImage.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        if (cardContainer != null) {
            cardContainer.setOnClickListener(this);
        }

        // setupBlur tags the view so a second call does nothing; the blur view stays hidden until
        // a bar code expansion starts.
        setupBlur(blurView, 10f);

        // Gives screenCenterY its first value; the end of a bar code expansion reads it.
        updateScreenCenter(getResources().getConfiguration());
    }

    private void initToolbar() {
        //1.顶部工具栏背景色
        toolbar.setBackgroundColor(getResources().getColor(BankResources.ColorRes.color_transparent));
        //2.返回按键样式、监听
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getString(BankResources.StringRes.back_content_description));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setMoreItemVisible(true);
        //3.更多按钮监听
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // 更多菜单项
                if (itemId == 65521) {
                    onPopupShown(toolbar.getPopupView());
                    return true;
                }
                return true;
            }
        });

    }//initToolbar

    /**
     * The more and back buttons are added only when the toolbar returns their views; the two code
     * images and the card container are always added. All of these are disabled while a code is
     * enlarged.
     */
    private void collectTopViews() {
        View moreButton = toolbar.getMenuItemView(65521);
        if (moreButton != null) {
            topViews.add(moreButton);
        }
        View backButton = toolbar.getNavButtonView();
        if (backButton != null) {
            topViews.add(backButton);
        }

        topViews.add(barCodeImage);
        topViews.add(qrCodeImage);
        topViews.add(cardContainer);
    }

    /**
     * Holds the toolbar and the labels, logo, icons and frame around the codes, plus both code
     * images. Because createAlphaAnimator skips only the image being enlarged, the other code
     * image fades out with the rest.
     */
    private void collectBottomViews() {
        bottomViews.add(toolbar);
        bottomViews.add(barCodeImage);
        bottomViews.add(qrCodeImage);
        bottomViews.add(bankLogoImage);
        bottomViews.add(qrFrameLayout);
        bottomViews.add(bankNameText);
        bottomViews.add(cardNumberText);
        bottomViews.add(cardIconImage);
        bottomViews.add(qrCodeLabel);
        bottomViews.add(barCodeLabel);
        bottomViews.add(backIconImage);
    }

    /**
     * Runs only when both the logo and the name views exist. The logo is loaded with Glide through
     * the shared CircleCrop without a fade animation. The name line is built by AmountFormatter
     * from the bank name, card number and card type.
     */
    protected void bindBankCard(NfcBankCardInfo owner) {
        if (bankLogoImage != null && bankNameText != null) {
            Glide.with(this).load(owner.logoUrl).transform(logoTransform).dontAnimate().into(bankLogoImage);
            bankNameText.setText(AmountFormatter.formatCardInfo(owner.bankName, owner.cardNo, owner.cardType));
        }
    }

    /**
     * Tag 0 makes showQrLoadingFailedReal2 use the qr_load_failed_message text; any other tag
     * selects qr_load_error_message.
     */
    protected void onQrLoadFailed() {
        LogUtil.d("VivoPayCodeUI", "onQrLoadFailed()");
        showQrLoadingFailed2(0);
    }

    /**
     * Null or empty input goes to the failure UI and returns false. Otherwise both bitmaps are
     * sized to the image views' current width and height, so the views must already be laid out. A
     * null bitmap from the generator leaves that image view unchanged, while both labels are still
     * made visible.
     */
    protected boolean showQrCode(String codeString) {
        if (TextUtils.isEmpty(codeString)) {
            LogUtil.e("VivoPayCodeUI", "updateQrAndBarCode codeString is null");
            onQrLoadFailed();
            return false;
        }
        if (codeHintText != null) {
            codeHintText.setText(codeString);
        }
        // 生成并设置二维码
        Bitmap qrCodeBitmap = QrCodeGenerator.createQrCode(this, codeString, qrCodeImage.getWidth(), qrCodeImage.getHeight(), placeholderBitmap);
        if (qrCodeBitmap != null) {
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        }
        // 生成并设置条形码
        Bitmap barCodeBitmap = QrCodeGenerator.createBarCode(codeString, barCodeImage.getWidth(), barCodeImage.getHeight());
        if (barCodeBitmap != null) {
            barCodeImage.setImageBitmap(barCodeBitmap);
        }
        barCodeLabel.setVisibility(View.VISIBLE);
        qrCodeLabel.setVisibility(View.VISIBLE);
        return true;
    }

    // ---------------- 二/条码错误展示 ----------------

    protected void showQrLoadingFailed2(int callTag) {
        // If a code is enlarged, it is first collapsed with failed set to true; the collapse
        // animator then calls showQrLoadingFailedReal2 with this tag when it ends, so the error
        // appears on the normal layout. With nothing enlarged, the error is shown at once.
        LogUtil.d("VivoPayCodeUI", "showQrLoadingFailed() callTag:" + callTag);
        if (detailPanelShown) {
            hideDetailPanel();
            collapseBarCode(true, callTag);
        } else if (barCodeExpanded) {
            collapseBarCode(true, callTag);
        } else if (qrCodeExpanded) {
            collapseQrCode(true, callTag);
        } else {
            showQrLoadingFailedReal2(callTag);
        }
    }

    private void showQrLoadingFailedReal2(int callTag) {
        LogUtil.d("VivoPayCodeUI", "showQrLoadingFailedReal() callTag:" + callTag);
        // This is read before setTag below, so it holds the tag from the previous error display,
        // or null if there was none.
        Object tag = statusText.getTag();
        barCodeImage.setEnabled(false);
        barCodeImage.setImageBitmap(null);
        qrCodeImage.setEnabled(false);
        qrCodeImage.setImageBitmap(null);
        barCodeLabel.setVisibility(View.INVISIBLE);
        qrCodeLabel.setVisibility(View.INVISIBLE);
        // For example, two failures with callTag 0 reuse the message built the first time. A later
        // failure with callTag 1 rebuilds it with the other string, because the stored tag 0
        // differs.
        if (errorMessage == null || tag == null || callTag != (int) tag) {
            String message;
            if (callTag == 0) {
                message = getString(BankResources.StringRes.qr_load_failed_message);
            } else {
                message = getString(BankResources.StringRes.qr_load_error_message);
            }

            String action = getString(BankResources.StringRes.retry_action);
            errorMessage = new SpannableStringBuilder(message);
            // The span covers the first place where the retry action text appears in the message,
            // so both message strings must contain that text.
            int start = message.indexOf(action);
            int end = start + action.length();
            errorMessage.setSpan(retrySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the retry
        // text would not react.
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setText(errorMessage);
        ViewCompat.enableAccessibleClickableSpanSupport(statusText);
        //记录callTag，用于判断是否需要重新生成提示文本
        statusText.setTag(callTag);
        statusText.setVisibility(View.VISIBLE);
        // A transparent highlight colour stops the tapped span from being painted with a selection
        // background.
        statusText.setHighlightColor(getResources().getColor(BankResources.ColorRes.color_transparent));
        loadingView.setVisibility(View.GONE);
        errorIconImage.setVisibility(View.VISIBLE);
    }

    /**
     * 展示码图加载中状态
     */
    protected void showQrLoading() {
        // Clears and disables both code images so a tap cannot enlarge an empty code, hides both
        // labels, and shows the spinner in place of the error icon.
        LogUtil.i("VivoPayCodeUI", "showQrLoading ");
        barCodeImage.setEnabled(false);
        barCodeImage.setImageBitmap(null);
        qrCodeImage.setEnabled(false);
        qrCodeImage.setImageBitmap(null);
        barCodeLabel.setVisibility(View.INVISIBLE);
        qrCodeLabel.setVisibility(View.INVISIBLE);
        statusText.setText(BankResources.StringRes.qr_loading);
        statusText.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        errorIconImage.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载状态
     */
    protected void hideQrLoading() {
        // Re-enables both images but draws no code and shows no labels; showQrCode does that.
        LogUtil.i("VivoPayCodeUI", "hideQrLoading ");
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        errorIconImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        barCodeImage.setEnabled(true);
        qrCodeImage.setEnabled(true);
    }

    // ---------------- 点击与扩展（由基类统一处理） ----------------

    @Override
    public void onClick(View v) {
        // A tap on a code image expands that code only when neither code is enlarged; otherwise it
        // runs the collapse for the tapped code. While an animation runs, clickEnabled drops the
        // tap.
        int id = v.getId();

        if (BankResources.IdRes.bar_code_image == id) {
            if (clickEnabled) {
                if (!barCodeExpanded && !qrCodeExpanded) {
                    expandBarCode();
                } else {
                    collapseBarCode(false, -1);
                }
            }
        } else if (BankResources.IdRes.qr_code_image == id) {
            if (clickEnabled) {
                if (!barCodeExpanded && !qrCodeExpanded) {
                    expandQrCode();
                } else {
                    collapseQrCode(false, -1);
                }
            }
        } else if (BankResources.IdRes.detail_back_text == id) {
            // Only hides the panel; the bar code stays enlarged until it is tapped again or back
            // is pressed.
            if (!ClickDebouncer.isFastClick(v)) {
                hideDetailPanel();
            }
        } else if (BankResources.IdRes.finish_button == id) {
            finish();
        }
    }

    /**
     * 条码放大
     */
    private void expandBarCode() {
        // Clipping is turned off so the scaled and rotated bar code can draw outside its parent,
        // and scrolling is locked while it is enlarged; collapseBarCode restores both.
        pageLayout.setClipChildren(false);
        scrollView.setEnableScroll(false);

        barCodeExpandAnimator = buildExpandAnimator(barCodeImage, topViews, bottomViews, true);
        barCodeExpandAnimator.start();
    }

    /**
     * 条码缩小
     */
    private void collapseBarCode(boolean failed, int callTag) {
        // Restores clipping and scrolling before the collapse runs. With failed true, the retry
        // listener is attached so the error UI is drawn with callTag once the animation ends.
        pageLayout.setClipChildren(true);
        scrollView.setEnableScroll(true);

        barCodeCollapseAnimator = buildCollapseAnimator(barCodeImage, topViews, bottomViews, true);
        if (failed) {
            // createRetryListener stores callTag and always returns the one shared listener, so
            // removing it before adding keeps it attached to this set at most once.
            barCodeCollapseAnimator.removeListener(createRetryListener(callTag));
            barCodeCollapseAnimator.addListener(createRetryListener(callTag));
        }
        barCodeCollapseAnimator.start();
    }

    /**
     * 二维码放大
     */
    private void expandQrCode() {
        // Unlike the bar code path, this one leaves clipping on and adds no rotation, detail panel
        // or blur.
        scrollView.setEnableScroll(false);

        qrCodeExpandAnimator = buildExpandAnimator(qrCodeImage, topViews, bottomViews, false);
        qrCodeExpandAnimator.start();
    }

    /**
     * 二维码缩小
     */
    private void collapseQrCode(boolean failed, int callTag) {
        scrollView.setEnableScroll(true);

        qrCodeCollapseAnimator = buildCollapseAnimator(qrCodeImage, topViews, bottomViews, false);
        if (failed) {
            qrCodeCollapseAnimator.removeListener(createRetryListener(callTag));
            qrCodeCollapseAnimator.addListener(createRetryListener(callTag));
        }
        qrCodeCollapseAnimator.start();
    }

    /**
     * failedCallTag holds the latest tag and is read only when an animation ends. If a second
     * failure arrives before the collapse finishes, the later tag is the one shown. The listener
     * is built lazily, once.
     */
    private Animator.AnimatorListener createRetryListener(int callTag) {
        failedCallTag = callTag;
        if (showFailedListener == null) {
            showFailedListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showQrLoadingFailedReal2(failedCallTag);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };
        }
        return showFailedListener;
    }

    /**
     * Builds, without starting, a set that plays together: a 350 ms move-to-centre and scale of
     * the image, a 350 ms fade-in of the mask background, 100 ms fade-outs of the surrounding
     * views, and for the bar code a 350 ms turn of the rotating panel. Returns null when the view
     * is null or either list is null or empty.
     */
    private AnimatorSet buildExpandAnimator(final ImageView mainView, final List<View> topViews, final List<View> bottomViews, final boolean barCode) {
        AnimatorSet animatorSet = null;
        if (mainView != null && topViews != null && !topViews.isEmpty() && bottomViews != null && !bottomViews.isEmpty()) {
            ObjectAnimator centerAnimator = createCenterAnimator(mainView, barCode);
            ObjectAnimator bgFadeAnimator = createFadeAnimator(backgroundView, new ColorDrawable(ContextCompat.getColor(this, BankResources.ColorRes.mask_background_color)), 0, 255);
            AnimatorSet fadeAnimator = createAlphaAnimator(mainView, bottomViews, 1, 0);
            animatorSet = new AnimatorSet();
            float finalSize = 0;
            if (barCode) {
                ObjectAnimator rotationAnimator = createRotateAnimator(rotatingPanel, detailPanel);
                // The unscaled height, read before the animation; the end callback uses it to
                // place the QR container beside the enlarged, rotated bar code.
                finalSize = mainView.getHeight();
                animatorSet.playTogether(centerAnimator, bgFadeAnimator, fadeAnimator, rotationAnimator);
            } else {
                animatorSet.playTogether(centerAnimator, bgFadeAnimator, fadeAnimator);
            }

            final float finalSize2 = finalSize;
            final ImageView imageView = mainView;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                //动画开始
                @Override
                public void onAnimationStart(Animator animator) {
                    // On start, the content and card panel backgrounds are cleared so only the
                    // mask shows behind the code. The image is brought to the front of its parent,
                    // the top views are disabled and taps are blocked. Only the bar code shows the
                    // blur and starts blur updating.
                    if (contentLayout != null) {
                        contentLayout.setBackground(null);
                    }
                    if (cardPanelLayout != null) {
                        cardPanelLayout.setBackground(null);
                    }
                    imageView.bringToFront();
                    setViewsEnabled(topViews, false);
                    clickEnabled = false;
                    if (barCode) {
                        blurView.setVisibility(View.VISIBLE);
                        blurView.setBlurUpdating(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (barCode) {
                        barCodeExpanded = true;
                        detailPanelShown = true;
                        int[] mainViewWindowPosition = new int[2];
                        imageView.getLocationInWindow(mainViewWindowPosition);
                        // The rotated bar code's height now lies across the screen, scaled by the
                        // same 1.548 used for scaleY. For example, window x 100, height 200 and
                        // code_hint_offset 20 give 100 − 309.6 − 20 = −229.6 for the first target.
                        // The second target lies card_hint_offset to the right of x.
                        barCodeTargetPosition = new float[]{mainViewWindowPosition[0] - finalSize2 * 1.548f - getResources().getDimensionPixelSize(BankResources.DimenRes.code_hint_offset), screenCenterY};
                        qrCodeTargetPosition = new float[]{mainViewWindowPosition[0] + getResources().getDimensionPixelSize(BankResources.DimenRes.card_hint_offset), screenCenterY};
                        // The QR container is centred on the first target and the bar code
                        // container on the second; each is rotated 90 degrees and shows its hint
                        // label. Blur updating is then switched off.
                        moveAndRotateView(qrCodeContainer, codeHintText, barCodeTargetPosition);
                        moveAndRotateView(barCodeContainer, cardHintText, qrCodeTargetPosition);
                        blurView.setBlurUpdating(false);
                    } else {
                        qrCodeExpanded = true;
                        // Only the enlarged QR image is enabled again, so a tap on it reaches
                        // onClick and collapses it while the other top views stay disabled.
                        imageView.setEnabled(true);
                    }
                    clickEnabled = true;
                }
            });
        }
        return animatorSet;
    }

    private AnimatorSet buildCollapseAnimator(final ImageView mainView, final List<View> topViews, final List<View> bottomViews, final boolean barCode) {
        AnimatorSet animatorSet = null;
        if (mainView != null && topViews != null && !topViews.isEmpty() && bottomViews != null && !bottomViews.isEmpty()) {
            // Returns the image to translation 0, scale 1 and, for the bar code, rotation 0, while
            // the mask fades out and the surrounding views fade back in.
            ObjectAnimator centerAnimator = createRestoreAnimator(mainView, barCode);
            ObjectAnimator bgAnimator = createFadeAnimator(backgroundView, new ColorDrawable(ContextCompat.getColor(this, BankResources.ColorRes.mask_background_color)), 255, 0);
            AnimatorSet fadeAnimator = createAlphaAnimator(mainView, bottomViews, 0, 1);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(centerAnimator, bgAnimator, fadeAnimator);
            final ImageView imageView = mainView;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                //动画开始
                @Override
                public void onAnimationStart(Animator animator) {
                    // On start, taps are blocked and the image is disabled until the end callback.
                    // The panel and content backgrounds are restored, and for the bar code both
                    // containers are reset at once rather than animated.
                    clickEnabled = false;
                    imageView.setEnabled(false);
                    if (cardPanelLayout != null) {
                        cardPanelLayout.setBackgroundResource(BankResources.DrawableRes.card_panel_background);
                    }
                    if (contentLayout != null) {
                        contentLayout.setBackgroundResource(BankResources.DrawableRes.content_background);
                    }
                    if (barCode) {
                        setupViewBack(qrCodeContainer, codeHintText);
                        setupViewBack(barCodeContainer, cardHintText);
                    }
                }

                /**
                 * 动画执行完毕后
                 */
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Enables every top view again, including the image just collapsed, and clears
                    // only this code's flag; detailPanelShown is left for hideDetailPanel.
                    setViewsEnabled(topViews, true);
                    if (barCode) {
                        barCodeExpanded = false;
                    } else {
                        qrCodeExpanded = false;
                    }
                    clickEnabled = true;
                }
            });
        }
        return animatorSet;
    }

    /**
     * Sets translation directly, without animation, so the view's centre lands on the target, then
     * rotates it 90 degrees. Example: window location (40, 500), size 300×100, target (−229.6,
     * 1200) give translationX = −229.6 − 190 = −419.6 and translationY = 1200 − 550 = 650.
     */
    private void moveAndRotateView(View v, TextView label, float[] target) {
        if (v == null || label == null || target == null || target.length <= 0) {
            return;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int width = v.getWidth();
        int height = v.getHeight();
        float deltaTransX = target[0] - (location[0] + width / 2f);
        float deltaTransY = target[1] - (location[1] + height / 2f);
        v.setTranslationX(deltaTransX);
        v.setTranslationY(deltaTransY);
        v.setRotation(90f);
        label.setVisibility(View.VISIBLE);
    }

    /**
     * 重置视图位置
     */
    private void setupViewBack(View v, TextView label) {
        // Undoes moveAndRotateView in one step: hides the label and clears translation and
        // rotation.
        if (v == null || label == null) {
            return;
        }
        label.setVisibility(View.GONE);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setRotation(0);
    }

    /**
     * Uses the same 350 ms as the expand animator; the rotation holder is added only when rotate
     * is true, so the QR image is never rotated.
     */
    private ObjectAnimator createRestoreAnimator(ImageView mainView, boolean rotate) {
        ObjectAnimator animator = null;
        if (mainView != null) {
            PropertyValuesHolder holderInTransX = PropertyValuesHolder.ofFloat("translationX", 0.0f);//水平平移至0
            PropertyValuesHolder holderInTransY = PropertyValuesHolder.ofFloat("translationY", 0.0f);//垂直平移至0
            PropertyValuesHolder holderInScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
            PropertyValuesHolder holderInScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
            if (rotate) {
                PropertyValuesHolder holderInRotation = PropertyValuesHolder.ofFloat("rotation", 0.0f);//旋转回0度
                animator = ObjectAnimator.ofPropertyValuesHolder(mainView, holderInTransX, holderInTransY, holderInScaleX, holderInScaleY, holderInRotation);
            } else {
                animator = ObjectAnimator.ofPropertyValuesHolder(mainView, holderInTransX, holderInTransY, holderInScaleX, holderInScaleY);
            }
            animator.setDuration(350);
        }
        return animator;
    }

    /**
     * The offset is computed once, when the animator is built, from the view's position at that
     * moment. It is used as the end translation, so the view's centre meets the screen centre
     * while it scales by 1.553 horizontally and 1.548 vertically. Returns null for a null view.
     */
    private ObjectAnimator createCenterAnimator(ImageView mainView, boolean rotate) {
        if (mainView != null) {
            float[] offset = getOffsetToCenter(mainView);
            if (offset != null) {
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.553f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.548f);
                PropertyValuesHolder offsetX = PropertyValuesHolder.ofFloat("translationX", offset[0]);
                PropertyValuesHolder offsetY = PropertyValuesHolder.ofFloat("translationY", offset[1]);
                ObjectAnimator animator;
                if (rotate) {
                    PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 90.0f);
                    animator = ObjectAnimator.ofPropertyValuesHolder(mainView, scaleX, scaleY, offsetX, offsetY, rotation);
                } else {
                    animator = ObjectAnimator.ofPropertyValuesHolder(mainView, scaleX, scaleY, offsetX, offsetY);
                }
                animator.setDuration(350);
                return animator;
            }
        }
        return null;
    }

    /**
     * Animates the drawable's alpha and sets it as the background on every frame, so the view
     * redraws with the new alpha. With no values given, the alpha runs from 0 to 255; expansion
     * passes 0, 255 and collapse passes 255, 0.
     */
    private ObjectAnimator createFadeAnimator(final View rootView, final ColorDrawable colorDrawable, int... values) {
        ObjectAnimator animator = null;
        if (rootView != null && colorDrawable != null) {
            if (values == null || values.length == 0) {
                values = new int[]{0, 255};
            }
            animator = ObjectAnimator.ofInt(colorDrawable, "alpha", values);
            animator.setDuration(350);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    rootView.setBackground(colorDrawable);
                }
            });
        }
        return animator;
    }

    /**
     * 逐渐修改视图透明度，使视图得以显示或者消失
     */
    private AnimatorSet createAlphaAnimator(View mainView, final List<View> textViews, float from, float to) {
        // Gives every view except mainView its own 100 ms accelerating alpha animator from from to
        // to, and plays them together. On expansion they have faded out well before the 350 ms
        // move ends.
        AnimatorSet animatorSet = null;
        if (mainView != null && textViews != null && !textViews.isEmpty()) {
            animatorSet = new AnimatorSet();
            List<Animator> animations = new ArrayList<>();
            for (View textView : textViews) {
                if (textView != mainView) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", from, to);
                    animator.setDuration(100);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animations.add(animator);
                }
            }
            animatorSet.playTogether(animations);
        }
        return animatorSet;
    }


    /**
     * 旋转动画
     */
    private ObjectAnimator createRotateAnimator(final ViewGroup rotationPanel, final ViewGroup detailPanel) {
        // Only an end value of 90 is given, so the turn starts from the panel's current rotation;
        // hideDetailPanel resets it to 0. The detail panel becomes visible as soon as the rotation
        // starts.
        ObjectAnimator animator = null;
        if (rotationPanel != null && detailPanel != null) {
            //全局面板顺时针旋转90度，详情面板显示出来
            animator = ObjectAnimator.ofFloat(rotationPanel, "rotation", new float[]{90f});
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    detailPanel.setVisibility(View.VISIBLE);
                }
            });
            animator.setDuration(350);
        }
        return animator;
    }


    private void setViewsEnabled(List<View> views, boolean enabled) {
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Screen centre in pixels from the configuration's dp sizes times the density; for example
     * 360×800 dp at density 3.0 gives (540, 1200).
     */
    private float[] getScreenCenter() {
        float[] center = new float[2];
        Configuration configuration = getResources().getConfiguration();
        float density = DensityUtils.getDensity(this);
        float height = configuration.screenHeightDp * density;
        float width = configuration.screenWidthDp * density;
        center[0] = width * 0.5f;
        center[1] = height * 0.5f;
        return center;
    }

    /**
     * Screen centre minus view centre; for example a view centre of (200, 300) and a screen centre
     * of (540, 1200) give (340, 900), the translation that centres the view.
     */
    private float[] getOffsetToCenter(ImageView view) {
        float[] offset = null;
        if (view != null) {
            float[] screenCenter = getScreenCenter();
            float[] viewCenter = getViewCenter(view);
            offset = subtractPoints(viewCenter, screenCenter);
        }
        return offset;
    }

    /**
     * Window location plus half the view's width and height; a null view yields {0, 0}.
     */
    private float[] getViewCenter(ImageView view) {
        float[] center = new float[2];
        if (view != null) {
            float width = view.getWidth();
            float height = view.getHeight();
            int[] locationInWindow = new int[2];
            view.getLocationInWindow(locationInWindow);
            int offsetX = locationInWindow[0];
            int offsetY = locationInWindow[1];
            center[0] = offsetX + width / 2f;
            center[1] = offsetY + height / 2f;
        }
        return center;
    }

    /**
     * Returns point2 minus point1, or {0, 0} when either point is null or empty.
     */
    private float[] subtractPoints(float[] point1, float[] point2) {
        float[] result = new float[2];
        if (point1 != null && point1.length > 0 && point2 != null && point2.length > 0) {
            float x1 = point1[0];
            float y1 = point1[1];
            float x2 = point2[0];
            float y2 = point2[1];
            result[0] = x2 - x1;
            result[1] = y2 - y1;
        }
        return result;
    }

    /**
     * Listeners are removed before end() and cancel(), so ending the animators here does not run
     * their end callbacks, which would change the expanded flags or show the error UI. Only
     * running animators are touched.
     */
    private void cancelAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            List<Animator> animations = animatorSet.getChildAnimations();
            for (Animator animation : animations) {
                if (animation.isRunning()) {
                    animation.removeAllListeners();
                    animation.end();
                    animation.cancel();
                }
            }
            if (animatorSet.isRunning()) {
                animatorSet.removeAllListeners();
                animatorSet.end();
                animatorSet.cancel();
            }
        }
    }

    private void setupBlur(BlurView view, float radius) {
        if (view == null) {
            return;
        }
        // A Boolean true tag under the blur_view id marks setup as done, so later calls return
        // here.
        Object tag = view.getTag(BankResources.IdRes.blur_view);
        if (tag instanceof Boolean && ((Boolean) tag)) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        view.setTag(BankResources.IdRes.blur_view, true);
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        if (rootView != null) {
            // Blurs the activity's content root, using the decor view's background as the window
            // background.
            view.setup(rootView, getApplicationContext())
                    .setWindowBackground(windowBackground)
                    .setBlurRadius(radius)
                    .setAutoUpdate(true);
        }
    }

    /**
     * Works at once, without animation: hides the panel and the blur, resets the panel rotation to
     * 0 for the next rotate animator, and re-enables the bar code image, which has been disabled
     * since the expansion started. It does not collapse the bar code; callers that need that call
     * collapseBarCode afterwards.
     */
    private void hideDetailPanel() {
        detailPanel.setVisibility(View.GONE);
        rotatingPanel.setRotation(0);
        barCodeImage.setEnabled(true);
        detailPanelShown = false;
        blurView.setVisibility(View.GONE);
    }

    // ---------------- 释放与多窗口 ----------------

    @Override
    protected void onPause() {
        // Undoes the brightness set in onResume by calling the same helper with -1.
        AccessibilityHelper.setWindowBrightness(this, -1);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // All four animators are cancelled with their listeners removed, so no end callback runs
        // after destroy; the blur view is released afterwards.
        super.onDestroy();
        cancelAnimatorSet(barCodeExpandAnimator);
        cancelAnimatorSet(barCodeCollapseAnimator);
        cancelAnimatorSet(qrCodeExpandAnimator);
        cancelAnimatorSet(qrCodeCollapseAnimator);
        if (blurView != null) {
            blurView.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("VivoPayCodeUI", "onNewIntent");
        // Passes the stored flag, so when the screen is already in multi-window mode any enlarged
        // code is collapsed.
        handleMultiWindowState(inMultiWindow);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        LogUtil.i("VivoPayCodeUI", "MultiWindowMode " + isInMultiWindowMode + " ," + newConfig.screenHeightDp + " ," + newConfig.densityDpi);
        // Only a real change in mode updates the flag and runs the handling.
        if (inMultiWindow != isInMultiWindowMode) {
            inMultiWindow = isInMultiWindowMode;
            handleMultiWindowState(isInMultiWindowMode);
        }
    }

    /**
     * Entering multi-window mode collapses whatever is enlarged, in the same order as
     * onBackPressed; leaving it, or having nothing enlarged, does nothing.
     */
    private void handleMultiWindowState(boolean newState) {
        if (newState) {
            if (detailPanelShown) {
                hideDetailPanel();
                collapseBarCode(false, -1);
            } else if (barCodeExpanded) {
                collapseBarCode(false, -1);
            } else if (qrCodeExpanded) {
                collapseQrCode(false, -1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are reapplied only on foldable devices, while the screen centre is always
        // recomputed so the next bar code expansion uses the new height.
        if (DeviceUtils.isFoldable()) {
            applyLayoutMargins();
        }
        updateScreenCenter(newConfig);
    }

    private void applyLayoutMargins() {
        if (contentLayout == null) {
            return;
        }
        // The cast requires contentLayout to sit in a FrameLayout; the start and end margins come
        // from dimension resources and are applied by setting the params back.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.setMarginStart(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_start));
        layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_end));
        contentLayout.setLayoutParams(layoutParams);
    }

    private void updateScreenCenter(Configuration newConfig) {
        float density = DensityUtils.getDensity(this);
        // For example, 800 dp × 3.0 × 0.5 = 1200 px.
        screenCenterY = newConfig.screenHeightDp * density * 0.5f;
        LogUtil.d("VivoPayCodeUI", "screenCenterYInPixels:" + screenCenterY);
    }
    // ----------------- 子类扩展钩子 -----------------

    protected void onPopupShown(View popupView) {
    }

    /**
     * Called by the retry span in the error message after a tap passes the ClickDebouncer check.
     */
    protected abstract void onRetry();
}
