/*
 * Fills a text view with the protocol string and makes the web addresses in it tappable; bindLink
 * accepts any view and ignores views that are not text views.
 */
package com.vivo.pay.bank.network;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.bank.R;

/** Fills a protocol view with the bank card service protocol text; web addresses in it are links. */
public final class ProtocolLinkHelper {

    private ProtocolLinkHelper() {
    }

    public static void applyProtocolLinks(TextView textView, Context context) {
        if (textView == null || context == null) {
            return;
        }
        textView.setText(context.getString(R.string.bank_protocol_content));
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        // Linkify must run after setText because it marks the text already in the view; the
        // movement method makes the added link spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void bindLink(View view, Context context) {
        if (view instanceof TextView) {
            applyProtocolLinks((TextView) view, context);
        }
    }
}
