package com.vivo.pay.base.bank.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Values the bank pages report on. */
public final class BankStatistics {
    /** The UnionPay application ids (debit, credit, quasi-credit) of the cards the guide reports on. */
    public static final Set<String> SUPPORTED_AIDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "A000000333010101", "A000000333010102", "A000000333010103")));

    private BankStatistics() {
    }
}
