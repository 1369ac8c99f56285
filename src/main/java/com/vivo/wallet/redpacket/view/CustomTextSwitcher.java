/*
 * TextSwitcher that cycles through a list of texts on the main-thread Handler. setTexts replaces
 * the list and shows the first text without animation. start posts the runnable next, which moves
 * index on modulo the list size, animates to that text and posts itself again every INTERVAL while
 * running. release clears running and removes the pending post. resume restarts only when there
 * are texts.
 */
package com.vivo.wallet.redpacket.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Rotates through short texts, one every three seconds, with the given in/out animations. */
public class CustomTextSwitcher extends TextSwitcher {
    private static final long INTERVAL = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    private int index;
    private boolean running;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once release cleared running or the list became empty.
            if (!running || texts.isEmpty()) {
                return;
            }
            // Example with three texts: index goes 0, 1, 2, 0, and so on. With a single text it
            // stays 0 and the same text is set again.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CustomTextSwitcher(Context context) {
        this(context, null);
    }

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher needs this factory to make its two child views. Both are single-line and
        // centred vertically.
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            return textView;
        });
    }

    public CustomTextSwitcher setInAnim(int animRes) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        return this;
    }

    public CustomTextSwitcher setOutAnim(int animRes) {
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        return this;
    }

    public CustomTextSwitcher setTexts(List<String> list) {
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        // Reset so the rotation continues from the first text. setCurrentText changes the text
        // without playing the animations.
        index = 0;
        if (!texts.isEmpty()) {
            setCurrentText(texts.get(0));
        }
        return this;
    }

    /** Starts (or restarts) the rotation from the current text. */
    public void start() {
        // Removing the pending post first keeps at most one in the queue, so calling start twice
        // does not speed up the rotation.
        handler.removeCallbacks(next);
        running = true;
        handler.postDelayed(next, INTERVAL);
    }

    /** Continues a rotation that was set up, after the page came back. */
    public void resume() {
        if (!texts.isEmpty()) {
            start();
        }
    }

    public void release() {
        running = false;
        handler.removeCallbacks(next);
    }
}
