/*
 * Title bar for half-screen cashier pages whose back, close, title and left-title views come from
 * the inflated layout. After inflation their clicks go to onClick, which drops rapid repeats and
 * forwards each click to the listener the host set for that view. showContent chooses which
 * buttons show, and setClickEnable toggles all tappable views at once. View fields stay null until
 * inflation finishes, so the view-touching methods only work after that.
 */
package com.vivo.wallet.pay.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.pay.R;

/**
 * 收银台公共页面标题
 */
public class CashierHalfPageTitleLayout extends RelativeLayout implements View.OnClickListener {

    public static final int STYLE_ONLY_BACK = 1; // 显示返回键，标题垂直居中
    public static final int STYLE_ONLY_CLOSE = 2; // 显示关闭键
    public static final int STYLE_CLOSE_AND_LEFT_TITLE = 3; // 显示关闭键和左侧标题

    private ImageView mBackIv;
    private TextView mLeftTitleTv;
    private TextView mTitleTv;
    private ImageView mCloseIv;

    /**
     * Host-supplied callbacks; while one is null, a tap on its view does nothing.
     */
    private View.OnClickListener mBackListener;
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mLeftTitleListener;


    public CashierHalfPageTitleLayout(Context context) {
        super(context);
    }

    public CashierHalfPageTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashierHalfPageTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the XML children are attached, the earliest point at which findViewById can find
     * them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The layout must contain all four ids; a missing back, close or left-title view leaves its
     * field null, and the setOnClickListener call on it then throws.
     */
    private void initView() {
        mCloseIv = findViewById(R.id.close_iv);
        mBackIv = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.title_tv);
        mLeftTitleTv = findViewById(R.id.left_title_tv);

        mCloseIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mLeftTitleTv.setOnClickListener(this);
    }

    /**
     * 显示内容
     *
     * @param style 样式
     */
    public void showContent(int style) {
        switch (style) {
            case STYLE_ONLY_BACK:
                mCloseIv.setVisibility(View.GONE);
                mBackIv.setVisibility(View.VISIBLE);
                mLeftTitleTv.setVisibility(View.GONE);

                // Only this style adds CENTER_VERTICAL, and the rule stays in the title's params
                // afterwards, so a later switch to another style keeps the title centered.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mTitleTv.setLayoutParams(layoutParams);
                break;
            case STYLE_CLOSE_AND_LEFT_TITLE:
                mCloseIv.setVisibility(View.VISIBLE);
                mBackIv.setVisibility(View.GONE);
                mLeftTitleTv.setVisibility(View.VISIBLE);
                break;
            case STYLE_ONLY_CLOSE:
            // Any unlisted value, for example 0, gets the close-only arrangement; the title's
            // visibility is never changed by any style.
            default:
                mCloseIv.setVisibility(View.VISIBLE);
                mBackIv.setVisibility(View.GONE);
                mLeftTitleTv.setVisibility(View.GONE);
                break;
        }
    }

    public ImageView getCloseIv() {
        return mCloseIv;
    }

    public void setTitleText(int id) {
        mTitleTv.setText(id);
    }

    public String getTitleText() {
        return mTitleTv.getText().toString();
    }

    public void setLeftTitleText(int id) {
        mLeftTitleTv.setText(id);
    }

    /**
     * Enables or disables the back, close and left-title views together; only the left title also
     * changes its text colour.
     */
    public void setClickEnable(boolean enable) {
        mBackIv.setEnabled(enable);
        mCloseIv.setEnabled(enable);
        mLeftTitleTv.setEnabled(enable);
        mLeftTitleTv.setTextColor(getResources().getColor(enable ? R.color.cashier_enabled : R.color.cashier_disabled));
    }

    public void setLeftTitleVisibility(int visibility) {
        mLeftTitleTv.setVisibility(visibility);
    }

    public void setBackListener(View.OnClickListener mBackListener) {
        this.mBackListener = mBackListener;
    }

    public void setCloseListener(View.OnClickListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    public void setLeftTitleListener(View.OnClickListener mLeftTitleListener) {
        this.mLeftTitleListener = mLeftTitleListener;
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any listener runs, whichever view it hit.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Each view has one id, so at most one listener runs per click; the returns only skip the
        // remaining id checks.
        if (v.getId() == R.id.back_iv) {
            if (mBackListener != null) {
                mBackListener.onClick(v);
                return;
            }
        }

        if (v.getId() == R.id.close_iv) {
            if (mCloseListener != null) {
                mCloseListener.onClick(v);
                return;
            }
        }

        if (v.getId() == R.id.left_title_tv) {
            if (mLeftTitleListener != null) {
                mLeftTitleListener.onClick(v);
            }
        }
    }
}
