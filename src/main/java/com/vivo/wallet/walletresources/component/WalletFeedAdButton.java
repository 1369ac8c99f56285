/*
 * A Button subclass whose only addition is setBtnText, which passes the text to setText.
 */
package com.vivo.wallet.walletresources.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The action button of an information-feed ad ("立即安装", "查看详情" ...). */
public class WalletFeedAdButton extends Button {
    public WalletFeedAdButton(Context context) {
        super(context);
    }

    public WalletFeedAdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnText(String text) {
        setText(text);
    }
}
