package helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;

import java.util.List;

/** Small helpers of the bus-card pages. */
public final class BusCardHelper {
    /** Card states getCardStatus answers. */
    public static final int STATE_NONE = 0;
    public static final int STATE_INSTALLED = 1;
    public static final int STATE_SHIFTABLE = 2;

    private BusCardHelper() {
    }

    public static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }

    /** Opens the dialer with the customer-service number filled in. */
    public static void callCustomerService(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no dialer on this device
        }
    }

    /**
     * State of a card type from the lists the search page was given: 1 when a card of that type
     * (same aid as a card-type entry of that type) is installed on this phone, 2 when the type may
     * be shifted in ("isAllowedShift" "1"), else 0.
     */
    public static int getCardStatus(List<CardTypeList> cardTypes, List<InstallCardInfo> installed, String cardType) {
        if (TextUtils.isEmpty(cardType) || cardTypes == null) {
            return STATE_NONE;
        }
        boolean shiftable = false;
        for (CardTypeList type : cardTypes) {
            if (type == null || !cardType.equals(type.cardType)) {
                continue;
            }
            if (installed != null) {
                for (InstallCardInfo info : installed) {
                    if (info != null && !TextUtils.isEmpty(info.aid) && info.aid.equals(type.aid)) {
                        return STATE_INSTALLED;
                    }
                }
            }
            shiftable |= "1".equals(type.isAllowedShift);
        }
        return shiftable ? STATE_SHIFTABLE : STATE_NONE;
    }
}
