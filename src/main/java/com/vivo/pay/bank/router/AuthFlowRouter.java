package com.vivo.pay.bank.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.vivo.pay.bank.activity.QuickBindCardActivity;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;

import java.util.ArrayList;

/**
 * What follows a passed real-name / face verification, by the extras the verification page was
 * opened with:
 * <ul>
 * <li>checked cloud cards ({@code extra_key_yjbk_checked_list}, op "7"): bind them;</li>
 * <li>an issuer ({@code issuer_info}): check the auth state, which applies the card cryptogram;</li>
 * <li>op "8" (UnionPay card lead): open the UnionPay card list and close the page.</li>
 * </ul>
 * Returns true when it took over; false leaves the page to return RESULT_OK.
 */
public final class AuthFlowRouter {

    private AuthFlowRouter() {
    }

    public static boolean handleNextStep(Activity activity, Intent intent, AuthenticationViewModel viewModel) {
        if (activity == null || intent == null) {
            return false;
        }
        ArrayList<SpanInfo> checked = null;
        try {
            checked = intent.getParcelableArrayListExtra("extra_key_yjbk_checked_list");
        } catch (RuntimeException ignored) {
            // A list of another type is not a card list.
        }
        if (checked != null && !checked.isEmpty() && viewModel != null) {
            viewModel.applyCardBinding(checked);
            return true;
        }
        Parcelable issuer = intent.getParcelableExtra("issuer_info");
        if (issuer instanceof IssuerInfo && viewModel != null) {
            viewModel.checkAuthState();
            return true;
        }
        if ("8".equals(intent.getStringExtra("op"))) {
            Intent next = new Intent(activity, QuickBindCardActivity.class);
            next.putExtra("extra_key_hjbk_card_type", intent.getStringExtra("extra_key_hjbk_card_type"));
            activity.startActivity(next);
            activity.finish();
            return true;
        }
        return false;
    }

    public static boolean handle(Activity activity, Intent intent, AuthenticationViewModel viewModel) {
        return handleNextStep(activity, intent, viewModel);
    }
}
