/*
 * A bottom strip layout that finds its icon, content text, action button and close button by id
 * once inflation finishes, and forwards taps on the two buttons to a single registered listener. A
 * tap first passes a per-id fast-click filter and is dropped while no listener is set. Every
 * setVisibility call also posts a VisibilityChangedEvent on the default EventBus so subscribers
 * can react to the strip showing or hiding. The text and icon setters need onFinishInflate to have
 * run, since the child view fields stay null until then.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.resources.R;
import com.vivo.wallet.resources.callback.listener.BottomHoverStripClickListener;
import com.vivo.wallet.resources.event.VisibilityChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class CommonBottomHoverStrip extends RelativeLayout implements View.OnClickListener {
    private BottomHoverStripClickListener mBottomHoverStripClickListener;

    protected ImageView iconIv;
    protected TextView contentTv;
    protected TextView actionBtnTv;
    protected ImageView closeIv;

    public CommonBottomHoverStrip(Context context) {
        this(context, null);
    }

    public CommonBottomHoverStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBottomHoverStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all four ids; if the action or close id is missing,
        // findViewById returns null and the setOnClickListener calls below throw a
        // NullPointerException.
        iconIv = findViewById(R.id.iconIv);
        contentTv = findViewById(R.id.content);
        actionBtnTv = findViewById(R.id.actionBtn);
        closeIv = findViewById(R.id.closeBtn);

        actionBtnTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // The event is posted even when the visibility value does not change, so subscribers get
        // one event per call.
        super.setVisibility(visibility);
        EventBus.getDefault().post(new VisibilityChangedEvent());
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps, as judged by ClickUtils for this view id, are dropped before the
        // listener is checked.
        if (ClickUtils.isFastClick(view.getId())) {
            return;
        }

        if (mBottomHoverStripClickListener == null) {
            return;
        }

        if (R.id.actionBtn == view.getId()) {
            mBottomHoverStripClickListener.onActionClick();
        } else if (R.id.closeBtn == view.getId()) {
            mBottomHoverStripClickListener.onCloseClick();
        }
    }

    public void setContentText(String content) {
        // Null or empty text is ignored, so the previous text stays in place and is not cleared.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        contentTv.setText(content);
    }

    public void setContentText(int resId) {
        setContentText(getResources().getString(resId));
    }

    public void setActionBtnText(String actionBtnText) {
        if (TextUtils.isEmpty(actionBtnText)) {
            return;
        }

        actionBtnTv.setText(actionBtnText);
    }

    public void setActionBtnText(int resId) {
        setActionBtnText(getResources().getString(resId));
    }

    public void setIconIv(int resId) {
        // The icon is made visible on every call, so a layout that hides it by default shows it
        // once a drawable is set.
        iconIv.setVisibility(VISIBLE);
        iconIv.setImageResource(resId);
    }

    public void setBottomHoverStripClickListener(BottomHoverStripClickListener mBottomHoverStripClickListener) {
        this.mBottomHoverStripClickListener = mBottomHoverStripClickListener;
    }
}
