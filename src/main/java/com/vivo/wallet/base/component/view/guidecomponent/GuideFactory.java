/*
 * Removes a guide overlay view from its parent and tears down the factory's state afterwards.
 * dismiss either detaches the view at once or, when the config names an exit animation, detaches
 * it from the animation's end listener. In both paths it then notifies the dismiss listener, then
 * every non-null callback, and then calls release. release clears the config, callbacks, listener
 * and view. After that, back-key and click events see a null config and do nothing, and a second
 * dismiss returns early on the null view.
 */
package com.vivo.wallet.base.component.view.guidecomponent;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideFactory implements View.OnClickListener, View.OnKeyListener {

    /**
     * Because this is true, the null checks in dismiss short-circuit to true and the
     * AssertionError throws are not reached.
     */
    private static final boolean ASSERTIONS_DISABLED = true;
    private GuideViewConfig config;
    private GuideView guideView;
    private List<GuideCallback> callbacks = new ArrayList<GuideCallback>();
    private GuideListenerHolder.DismissListener dismissListener;
    private boolean enabled = true;

    /**
     * Wraps a detail message that getMessage prefixes, so the no-arg form reports "Build
     * GuideFragment failed: General guide view error".
     */
    public static class GuideViewException extends Exception {
        private static final long serialVersionUID = 6208777692136933357L;
        private final String mDetailMessage;

        public GuideViewException() {
            this.mDetailMessage = "General guide view error";
        }

        public GuideViewException(String detailMessage) {
            this.mDetailMessage = detailMessage;
        }

        public String getMessage() {
            return "Build GuideFragment failed: " + this.mDetailMessage;
        }
    }

    public void dismiss() {
        if (this.guideView == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) this.guideView.getParent();
        if (parent == null) {
            return;
        }
        // -1 means no exit animation, so the view is removed synchronously further down.
        if (this.config.mExitAnimationId != -1) {
            Context context = this.guideView.getContext();
            if (ASSERTIONS_DISABLED || context != null) {
                Animation exitAnimation = AnimationUtils.loadAnimation(context, this.config.mExitAnimationId);
                if (ASSERTIONS_DISABLED || exitAnimation != null) {
                    exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Runs the same teardown as the synchronous path, but only once the
                        // animation finishes, so the view stays attached and visible while it
                        // plays.
                        public void onAnimationEnd(Animation animation) {
                            parent.removeView(GuideFactory.this.guideView);
                            if (GuideFactory.this.dismissListener != null) {
                                GuideFactory.this.dismissListener.dismiss();
                            }
                            for (GuideCallback c : GuideFactory.this.callbacks) {
                                if (c != null) {
                                    c.dismiss();
                                }
                            }
                            GuideFactory.this.release();
                        }
                    });
                    this.guideView.startAnimation(exitAnimation);
                    // Returns so the synchronous teardown below does not also run.
                    return;
                }
                throw new AssertionError();
            }
            throw new AssertionError();
        }
        parent.removeView(this.guideView);
        if (this.dismissListener != null) {
            this.dismissListener.dismiss();
        }
        for (GuideCallback c : this.callbacks) {
            if (c != null) {
                c.dismiss();
            }
        }
        release();
    }

    public void release() {
        this.config = null;
        this.callbacks = null;
        this.dismissListener = null;
        this.guideView.removeAllViews();
        this.guideView = null;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 and 1 are Android's KEYCODE_BACK and ACTION_UP, so only the release of the back key
        // dismisses and the event is consumed; the key-down passes through unhandled.
        if (keyCode == 4 && event.getAction() == 1 && this.config != null && this.config.mAutoDismiss) {
            dismiss();
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        if (this.config != null && this.config.mAutoDismiss) {
            dismiss();
        }
    }
}
