/*
 * Puts a plain part and a link part into one TextView, with only the link part clickable and drawn
 * in its own colour. It also opens an address in the app's web page through ARouter. The two
 * methods share no state.
 */
package reminder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

/** Reminder texts with a tappable link part, and the web page a link opens. */
public final class ReminderDialogUtils {
    public static final String PATH_WEB = "/common/base_web_activity";

    /** The link part was tapped. */
    public interface OnReminderClickListener {
        void onClick();
    }

    private ReminderDialogUtils() {
    }

    /** Sets "text + link" on the view, the link in the given colour and tappable. */
    public static void setupReminderText(Context context, String text, String link, TextView view, int linkColorRes,
                                         final OnReminderClickListener listener) {
        if (view == null || context == null) {
            return;
        }
        // Null parts become empty, so the builder and the span offsets always work. For example,
        // text "Read " and link "terms" give a span from 5 to 10.
        String first = text == null ? "" : text;
        String second = link == null ? "" : link;
        // The colour is resolved once and captured by the span, so each redraw reuses it.
        final int color = context.getColor(linkColorRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(first).append(second);
        // With an empty link, no span is set and the listener can never be called.
        if (!TextUtils.isEmpty(second)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    // This replaces the default link look: the given colour is used and the
                    // underline is removed.
                    ds.setUnderlineText(false);
                }
            }, first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
        // LinkMovementMethod routes taps to the ClickableSpan; without it, onClick never fires.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background shown while the link is pressed.
        view.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    /** Opens the address in the app's web page. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The address goes under the key "web_url", with an empty "title".
        ARouter.getInstance().build(PATH_WEB).withString("title", "").withString("web_url", url).navigation(context);
    }
}
