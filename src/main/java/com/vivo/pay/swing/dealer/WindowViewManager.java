package com.vivo.pay.swing.dealer;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

/**
 * The swipe window's life: it closes itself (finishes its activity) after a stretch without
 * use, which restartFinishTimer starts again and postponeFinish stretches; its handler also
 * carries the window's messages (MSG_APP_JUMP_TIMEOUT: a third-party app was not reached in time)
 * to the listener.
 */
public class WindowViewManager {
    public static final int MSG_FINISH = 11;
    public static final int MSG_APP_JUMP_TIMEOUT = 12;
    /** Idle time after which the window closes. */
    public static final long FINISH_DELAY = 60_000L;
    public static final long POSTPONE_DELAY = 30_000L;

    /** Receives the window's messages other than its own finish. */
    public interface MessageListener {
        void onWindowMessage(Message msg);
    }

    private final Activity activity;
    private MessageListener listener;
    private boolean windowShowing = true;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FINISH) {
                finishWindow(0L);
            } else if (listener != null) {
                listener.onWindowMessage(msg);
            }
        }
    };

    public WindowViewManager(Activity activity) {
        this.activity = activity;
    }

    /** The window type of the swipe overlay and the popups shown over it. */
    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isWindowShowing() {
        return windowShowing;
    }

    public void restartFinishTimer() {
        handler.removeMessages(MSG_FINISH);
        if (windowShowing) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, FINISH_DELAY);
        }
    }

    /** Keeps the window open at least delay ms more (the longer of that and the running timer). */
    public void postponeFinish(long delay) {
        handler.removeMessages(MSG_FINISH);
        if (windowShowing) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, Math.max(delay, FINISH_DELAY));
        }
    }

    public void postponeFinish() {
        postponeFinish(POSTPONE_DELAY);
    }

    public void finishWindow() {
        finishWindow(0L);
    }

    /** Closes the window after delay ms (0: now). */
    public void finishWindow(long delay) {
        if (delay > 0) {
            handler.removeMessages(MSG_FINISH);
            handler.sendEmptyMessageDelayed(MSG_FINISH, delay);
            return;
        }
        handler.removeCallbacksAndMessages(null);
        windowShowing = false;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
