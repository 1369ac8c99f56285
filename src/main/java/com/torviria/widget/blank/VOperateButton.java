/*
 * Operate button whose view is a VButton built by createView in one of five styles, chosen by an
 * integer type; every setter forwards to that button and does nothing while it is still null.
 * setColor gives text and stroke either an explicit color or a theme or default color, limits the
 * text to one ellipsized line, and installs an accessibility delegate that reads the label from
 * the button's text view when node info is built.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.ButtonColors;
import com.torviria.widget.button.ButtonStyles;
import com.torviria.widget.button.VButton;

import operate.BaseOperateButton;
import operate.OperateStrings;

public class VOperateButton extends BaseOperateButton {
    /**
     * Set only by createView and null until then, which is why each setter checks it first.
     */
    private VButton button;

    public VOperateButton(Context context, int i) {
        super(context, i);
    }

    @Override
    public void setText(CharSequence charSequence) {
        VButton vButton = this.button;
        if (vButton != null) {
            vButton.setText(charSequence);
        }
    }

    /**
     * Types 0, 1, 3 and 4 get their own style, while 2 and any other value, e.g. -1 or 7, get the
     * default style. The new button replaces any earlier one in the field and is also returned as
     * the view.
     */
    @Override
    public View createView(Context context, int i) {
        if (i == 0) {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_TYPE_0);
        } else if (i == 1) {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_TYPE_1);
        } else if (i == 2) {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_DEFAULT);
        } else if (i == 3) {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_TYPE_3);
        } else if (i != 4) {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_DEFAULT);
        } else {
            this.button = new VButton(context, null, 0, ButtonStyles.STYLE_TYPE_4);
        }
        return this.button;
    }

    @Override
    public void setColor(int i, float f, boolean z) {
        // The float argument is used only by the superclass; this method itself reads only the
        // color and the follow flag.
        super.setColor(i, f, z);
        VButton vButton = this.button;
        if (vButton != null) {
            vButton.setFollowFillet(true);
            this.button.setFollowColor(z);
            // A nonzero color is used as is for both text and stroke. Zero means no explicit
            // color, so the theme main color is tried, and if that is also 0 the default theme
            // color resource is used; e.g. setColor(0, f, z) with no theme color gives the
            // resource color.
            if (i != 0) {
                this.button.setTextColor(i);
                this.button.setStrokeColor(i);
            } else {
                int themeMainColor = VThemeIconUtils.getThemeMainColor(this.mContext);
                if (themeMainColor != 0) {
                    this.button.setTextColor(themeMainColor);
                    this.button.setStrokeColor(themeMainColor);
                } else {
                    this.button.setTextColor(this.mContext.getResources().getColor(ButtonColors.DEFAULT_THEME_COLOR));
                    this.button.setStrokeColor(this.mContext.getResources().getColor(ButtonColors.DEFAULT_THEME_COLOR));
                }
            }
            this.button.getButtonTextView().setMaxLines(1);
            this.button.getButtonTextView().setEllipsize(TextUtils.TruncateAt.END);
            // Each call installs a fresh delegate in place of any earlier one, and it reads the
            // text only when node info is built, so later setText calls are reflected.
            ViewCompat.setAccessibilityDelegate(this.button, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                    if (VOperateButton.this.button != null) {
                        TextView buttonTextView = VOperateButton.this.button.getButtonTextView();
                        if (buttonTextView != null) {
                            CharSequence text = buttonTextView.getText();
                            // Text, and from API 30 (where setStateDescription exists) the state
                            // description, are set only for nonempty text. The content description
                            // below is set even when the text is empty or null.
                            if (!TextUtils.isEmpty(text)) {
                                accessibilityNodeInfoCompat.setText(text);
                                if (Build.VERSION.SDK_INT >= 30) {
                                    accessibilityNodeInfoCompat.unwrap().setStateDescription(text);
                                }
                            }
                            accessibilityNodeInfoCompat.setContentDescription(text);
                            accessibilityNodeInfoCompat.setRoleDescription(VOperateButton.this.mContext.getText(OperateStrings.BUTTON_ROLE));
                            accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setMaxWidth(int i) {
        VButton vButton = this.button;
        if (vButton != null) {
            vButton.setMaxWidth(i);
        }
    }

    @Override
    public void setMinLines(int i) {
        VButton vButton = this.button;
        if (vButton != null) {
            TextView buttonTextView = vButton.getButtonTextView();
            if (buttonTextView != null) {
                buttonTextView.setMinLines(i);
                // 17 is Gravity.CENTER, so the extra lines are centered and overflow is ellipsized
                // at the end.
                buttonTextView.setGravity(17);
                buttonTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void setMinHeight(int i) {
        VButton vButton = this.button;
        if (vButton != null) {
            vButton.setMinHeight(i);
        }
    }

    @Override
    public void setMinWidth(int i) {
        VButton vButton = this.button;
        if (vButton != null) {
            vButton.setMinWidth(i);
        }
    }
}
