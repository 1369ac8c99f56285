/*
 * A horizontal notice strip built in code, with a single-line notice text that fills the spare
 * width and a fixed 20 dp close icon at the end. There are two listener interfaces, but each
 * setClickListener overload sets the handlers on the same two views. Whichever overload is called
 * last therefore replaces both handlers.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.wallet.base.utils.DensityUtils;

/** A notice strip: one line of notice text and a close icon. */
public class CommonNoticeBoardView extends LinearLayout {
    public interface NoticeClickListener {
        void onContentClick();

        void onCloseClick();
    }

    public interface OnNoticeClickListener {
        void onClick();

        void onClose();
    }

    private final TextView contentView;
    private final ImageView closeButton;

    public CommonNoticeBoardView(Context context) {
        this(context, null);
    }

    public CommonNoticeBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dp2px(context, 12f);
        // Vertical padding is half the horizontal padding by integer division; for example, if 12
        // dp is 37 px, the sides get 37 and the top and bottom get 18.
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(0xFFFFF4E0);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        contentView.setTextColor(0xFF8A5A00);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // A zero width with weight 1 gives the text only the room left after the icon, so long
        // text ellipsizes at the end instead of pushing the icon out.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setColorFilter(Color.GRAY);
        int size = DensityUtils.dp2px(context, 20f);
        addView(closeButton, new LayoutParams(size, size));
    }

    public void setNoticeContent(String content) {
        contentView.setText(content);
    }

    public void setNoticeContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    /** The close icon; 0 hides it. */
    public void setCloseBtnIconResId(int resId) {
        // Using GONE rather than INVISIBLE gives the freed width to the text.
        if (resId == 0) {
            closeButton.setVisibility(GONE);
        } else {
            closeButton.setImageResource(resId);
            closeButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Handlers are installed even for a null listener; they do nothing then, but they still
     * replace earlier handlers and leave both views clickable.
     */
    public void setClickListener(final NoticeClickListener listener) {
        contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClick();
            }
        });
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    /**
     * Sets the same two views as the other overload, so only the last listener passed to either
     * overload receives taps.
     */
    public void setClickListener(final OnNoticeClickListener listener) {
        contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }
}
