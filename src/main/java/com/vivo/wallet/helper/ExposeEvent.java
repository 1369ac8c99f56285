/*
 * Exposure report types of the home page modules, each pairing an event code with a module name,
 * shared as constants wherever a ReportType is needed, e.g. bindExposeData.
 */
package com.vivo.wallet.helper;

import com.vivo.expose.model.ReportType;

/** Exposure events of the home page modules. */
public final class ExposeEvent {
    public static final ReportType HOME_INFORMATION = new ReportType("00012|033", "home_information");
    public static final ReportType ITEM_EXPOSE = new ReportType("00013|033", "home_information_inner_ads");
    public static final ReportType NFC_CARD = new ReportType("00014|033", "home_nfc_card");
    public static final ReportType LOAN_RECOMMEND = new ReportType("00015|033", "home_loan_recommend");
    public static final ReportType INSURANCE_RECOMMEND = new ReportType("00016|033", "home_insurance_recommend");

    /**
     * Private, so the class is only a holder of constants.
     */
    private ExposeEvent() {
    }
}
