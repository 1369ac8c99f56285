/*
 * A pull-to-refresh header that reveals itself by resizing an inner container and plays a Lottie
 * animation while refreshing. Dragging calls onMove, which grows or shrinks the container's
 * layout-param height. The composition loads asynchronously from an asset, and once it is set
 * resetView loops frames 0 to 29. On completion the animation finishes once from its current
 * frame, the text replaces it, and 200 ms later the height animates to 0 over 300 ms, after which
 * resetView readies the header for the next pull.
 */
package com.vivo.wallet.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.R;
import com.vivo.wallet.base.component.view.pullrefresh.header.PullRefreshHeader;
import com.vivo.wallet.base.utils.LogUtils;

public class HomeConsultRefreshHeader extends RelativeLayout implements PullRefreshHeader {
    private static final String TAG = "HomeConsultRefreshHeader";

    private RelativeLayout containerLayout;
    private TextView refreshTextView;
    private ConsultRefreshLottieView lottieView;

    public HomeConsultRefreshHeader(Context context) {
        this(context, null);
    }

    public HomeConsultRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeConsultRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            context = BaseLib.getContext();
        }

        LayoutInflater.from(context).inflate(R.layout.home_consult_refresh_header, this, true);
        containerLayout = findViewById(R.id.container_layout);
        refreshTextView = findViewById(R.id.refresh_text);
        lottieView = findViewById(R.id.first_animation_view);

        // Starts fully collapsed; the container only shows as onMove grows it.
        setVisibleHeight(0);

        // lottie加载
        LottieTask<LottieComposition> compositionTask = LottieCompositionFactory.fromAsset(BaseLib.getContext(), "consult_info_refresh.json");
        // Loading is asynchronous, so until the composition arrives the animation view stays
        // without one, and a failure is only logged.
        compositionTask.addListener((LottieListener<LottieComposition>) this::onCompositionLoaded);
        compositionTask.addFailureListener((LottieListener<Throwable>) HomeConsultRefreshHeader::onLottieLoadError);
    }

    private void onCompositionLoaded(LottieComposition composition) {
        lottieView.setComposition(composition);
        resetView();
    }

    private static void onLottieLoadError(Throwable throwable) {
        LogUtils.e(TAG, "lottieCompositionLottieTask onResult error:" + throwable);
    }

    @Override
    public boolean canTriggerRefresh() {
        return false;
    }

    @Override
    public void onRefreshComplete() {
        if (lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }

        // Raising the minimum frame to the paused frame makes the final run continue from where
        // the loop stopped instead of restarting at frame 0; a repeat count of 0 makes it play
        // once.
        int endFrame = lottieView.getFrame();
        lottieView.setMinFrame(endFrame);
        lottieView.setRepeatCount(0);
        // Clears listeners from earlier runs so the restore sequence fires only from this
        // completion's listener.
        lottieView.removeAllAnimatorListeners();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtils.d(TAG, "onAnimationStart 1");

            }
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                LogUtils.d(TAG, "onAnimationStart 2");

            }

            // Both end overloads call the restore step, so it runs whichever form the animator
            // invokes.
            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtils.d(TAG, "onAnimationEnd 1");

                restoreAfterRefreshAnimation();
            }
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                LogUtils.d(TAG, "onAnimationEnd 2");
                restoreAfterRefreshAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtils.d(TAG, "onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                LogUtils.d(TAG, "onAnimationRepeat");
            }
        });
        lottieView.playAnimation();

        LogUtils.d(TAG, "refreshComplete");
    }

    /**
     * Swaps the animation for the text, then waits 200 ms before collapsing so the text stays
     * visible briefly.
     */
    private void restoreAfterRefreshAnimation() {
        refreshTextView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);

        postDelayed(this::collapseHeader, 200);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onRefreshing() {
        if (lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
        lottieView.playAnimation();

        LogUtils.d(TAG, "onRefreshing");
    }

    /**
     * Returns the animation to its idle looping state: frames 0 to 29, repeating forever, progress
     * 0, listeners removed and text hidden. Runs after the composition loads and when the collapse
     * animation ends.
     */
    public void resetView() {
        if (lottieView.isAnimating()) {
            lottieView.stopAnimation();
        }
        lottieView.clearAnimation();

        lottieView.setMinAndMaxFrame(0, 29);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.removeAllAnimatorListeners();
        lottieView.setProgress(0.0f);

        lottieView.setVisibility(View.VISIBLE);
        refreshTextView.setVisibility(View.GONE);

        LogUtils.d(TAG, "onReset");
    }

    // refreshHeader慢慢显示
    @Override
    public void onMove(float delta, float totalDelta) {
        int top = getTop();
        int visibleHeight = getVisibleHeight();
        int newHeight = (int) (visibleHeight + delta);
        // The header grows only while its top is at 0; it shrinks while any height is visible,
        // after first laying the header back out at top 0.
        if (delta > 0 && top == 0) {
            setVisibleHeight(newHeight);
        }
        else if (delta < 0  && visibleHeight > 0) {
            layout(getLeft(), 0, getRight(), getHeight());
            // setVisibleHeight clamps below zero, e.g. a visible height of 20 and a delta of -35
            // give -15, stored as 0.
            setVisibleHeight(newHeight);
        }
    }

    @Override
    public int getVisibleHeight() {
        // The container's layout-param height is the single record of the revealed height; the
        // cast assumes RelativeLayout params.
        return ((LayoutParams) containerLayout.getLayoutParams()).height;
    }

    public int getVisibleWidth() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) containerLayout.getLayoutParams();
        lp.height = height;
        containerLayout.setLayoutParams(lp);
    }

    private void collapseHeader() {
        smoothScrollTo(0);
    }

    /**
     * Animates the revealed height from its current value to destHeight over 300 ms, applying each
     * frame through onSmoothScrollUpdate; when it ends, resetView prepares the header for the next
     * pull.
     */
    private void smoothScrollTo(int destHeight) {
        int startHeight = getVisibleHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(this::onSmoothScrollUpdate);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator, boolean b) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtils.d(TAG, "smoothScrollTo onAnimationEnd 1");

                resetView();
            }

            @Override
            public void onAnimationEnd(Animator animator, boolean b) {
                LogUtils.d(TAG, "smoothScrollTo onAnimationEnd 2");

                resetView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void onSmoothScrollUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so the animated value is an Integer.
        int newValue = (int) animation.getAnimatedValue();
        setVisibleHeight(newValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
