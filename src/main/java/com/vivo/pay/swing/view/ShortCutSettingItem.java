/*
 * Settings row that inflates its layout into itself, binds a title, an action button and a
 * divider, then applies the title, button text and divider mode from XML attributes. The public
 * button is also driven through the two disabling methods and setButtonListener.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.vclickdrawable.ViewSpacingUtils;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.TalkbackUtils;
import com.vivo.pay.base.common.util.ViewStyleUtils;
import com.vivo.wallet.base.component.view.vivo.WalletDivider;

import res.DimenRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.Styleables;

public class ShortCutSettingItem extends RelativeLayout {
    private Context context;
    private View contentView;
    private TextView titleView;
    private WalletDivider divider;
    public NFCButton actionButton;

    public ShortCutSettingItem(Context context) {
        this(context, null);
    }

    public ShortCutSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortCutSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so inflation and attribute handling run once per
     * instance.
     */
    public ShortCutSettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.shortcut_setting_item, this);
        bindViews(view);
        setView(attrs);
    }

    private void bindViews(View view) {
        contentView = view.findViewById(IdRes.rlContent);
        titleView = view.findViewById(IdRes.tvShortcutTitle);
        ViewStyleUtils.applyStyle(titleView);
        actionButton = view.findViewById(IdRes.btnSnfcNet);
        TalkbackUtils.setTalkbackEnabled(actionButton, false);
        divider = view.findViewById(IdRes.surVerticalLine);
    }

    private void setView(AttributeSet attrs) {
        TypedArray contentTypedArray = context.obtainStyledAttributes(attrs, Styleables.ShortCutSettingItem);
        String title = contentTypedArray.getString(Styleables.title);
        // Divider mode: 1 shows the divider and passes the divider spacing in setSpacing's second
        // slot, 2 shows it with no spacing change, and any other value, including the unset
        // default -1, hides it and passes the spacing in the fourth slot.
        int dividerVisibility = contentTypedArray.getInt(Styleables.dividerVisibility, -1);
        if (1 == dividerVisibility) {
            divider.setVisibility(VISIBLE);
            ViewSpacingUtils.setSpacing(contentView, 0, context.getResources().getDimensionPixelOffset(DimenRes.dividerSpacing), 0, 0);
        } else if (2 == dividerVisibility) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            ViewSpacingUtils.setSpacing(contentView, 0, 0, 0, context.getResources().getDimensionPixelOffset(DimenRes.dividerSpacing));
        }
        // Title and button text replace the layout's defaults only when the attribute is
        // non-empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String buttonText = contentTypedArray.getString(Styleables.buttonText);
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }
        contentTypedArray.recycle();
    }

    /**
     * Disabled yet clickable: Android lets a disabled, clickable view consume touches, but it does
     * not run the click listener.
     */
    public void setActionClickableDisabled() {
        actionButton.setText(context.getString(StringRes.shortcutEnableText));
        actionButton.setEnabled(false);
        actionButton.setClickable(true);
    }

    /**
     * Leaves clickability as it was, unlike setActionClickableDisabled.
     */
    public void setActionDisabled() {
        actionButton.setText(context.getString(StringRes.shortcutDisableText));
        actionButton.setEnabled(false);
    }

    /**
     * The listener goes on the button, not on the whole row.
     */
    public void setButtonListener(View.OnClickListener callback) {
        actionButton.setOnClickListener(callback);
    }
}
