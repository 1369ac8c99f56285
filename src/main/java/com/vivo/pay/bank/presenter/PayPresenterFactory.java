package com.vivo.pay.bank.presenter;

import com.vivo.pay.base.intent.IntentParams;

/** The pay web page's presenter for the entry source of its intent. */
public final class PayPresenterFactory {

    private PayPresenterFactory() {
    }

    public static PayCodePresenter create(IntentParams params) {
        if (params == null) {
            return new PayCodePresenter("", null, null);
        }
        return new PayCodePresenter(params.getString("INTENT_EXTRA_PAY_SOURCE"), params.getString("web_url"),
                params.getString("INTENT_EXTRA_NFC_TAG_USER_AUTH_CODE"));
    }
}
