package unionrepay;

import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;

/** State of a UnionPay credit-card repay flow seen by automatic bookkeeping. */
public class UnionRepayHelper {
    private static final String KEY_REPAY_START = "union_repay_start_time";

    /** A repay flow started: its start time is kept. */
    public static void onRepayStart() {
        SpUtils.putLong(KEY_REPAY_START, System.currentTimeMillis(), true);
        LogUtils.i("UnionRepayHelper", "repay started");
    }

    /** The flow ended or timed out: the start time is cleared. */
    public static void onRepayReset() {
        SpUtils.remove(KEY_REPAY_START, true);
        LogUtils.i("UnionRepayHelper", "repay reset");
    }
}
