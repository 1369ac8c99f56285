/*
 * Forwards two wallet-module layout ids, the date picker and its dialog variant, under local
 * constant names.
 */
package resources;

import com.vivo.wallet.R;

/** Layouts of the mobile-pay date picker. */
public final class Layouts {
    public static final int layoutMobilePayDatePicker = R.layout.layout_mobile_pay_date_picker;
    public static final int layoutMobilePayDatePickerDialog = R.layout.layout_mobile_pay_date_picker_dialog;

    private Layouts() {
    }
}
