package operate;

import android.content.Context;
import android.view.View;

/**
 * An action button of a blank (empty-state) page. Subclasses make the view in {@link #createView};
 * the setters reach it once made.
 */
public abstract class BaseOperateButton {
    protected final Context mContext;
    protected final int mType;
    protected int mColor;
    protected float mAlpha = 1f;
    protected boolean mFollowColor;

    public BaseOperateButton(Context context, int type) {
        this.mContext = context;
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public abstract View createView(Context context, int styleCode);

    public abstract void setText(CharSequence text);

    /** Remembers the colour, alpha and follow-theme choice; subclasses apply them. */
    public void setColor(int color, float alpha, boolean followColor) {
        mColor = color;
        mAlpha = alpha;
        mFollowColor = followColor;
    }

    public abstract void setMaxWidth(int maxWidth);

    public abstract void setMinLines(int minLines);

    public abstract void setMinHeight(int minHeight);

    public abstract void setMinWidth(int minWidth);
}
