package log;

import com.vivo.wallet.base.utils.LogUtils;

/** Logger name used by the nested-scroll views; writes through the wallet logger. */
public class VLog extends LogUtils {
}
