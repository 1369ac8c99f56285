/*
 * Forwards the wallet module's mobile-pay picker and dialog text ids under local names; this class
 * is separate from res.ViewIds, which holds other ids.
 */
package resources;

import com.vivo.wallet.R;

/** View ids of the mobile-pay date picker layouts. */
public final class ViewIds {
    public static final int firstPickerId = R.id.mobile_pay_first_picker;
    public static final int secondPickerId = R.id.mobile_pay_second_picker;
    public static final int thirdPickerId = R.id.mobile_pay_third_picker;
    public static final int datePickerId = R.id.mobile_pay_date_picker;
    public static final int dialogTextId = R.id.mobile_pay_dialog_text;

    private ViewIds() {
    }
}
