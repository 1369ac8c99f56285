package com.vivo.pay.base.bank.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Constants of the bank card pages. */
public final class BankConstant {
    /**
     * The card sources (CardSourceHelper.getSource()) whose add-card flow must first check that
     * the TSM permission allows one more card: the swipe page and the pay-code page.
     */
    public static final Set<String> sTSMPermissionCheckNeedAddCard = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "swipe", "paycode")));

    private BankConstant() {
    }
}
