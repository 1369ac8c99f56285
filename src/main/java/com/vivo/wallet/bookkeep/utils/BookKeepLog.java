package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.utils.LogUtils;

/** Logger name of the bookkeeping module; writes through the wallet logger. */
public class BookKeepLog extends LogUtils {
}
