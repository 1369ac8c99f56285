package com.vivo.pay.bank.route;

/**
 * Route (ARouter path) the auth router opens for an operation code of a verified user. Codes
 * without a page of their own give "" and nothing opens.
 */
public final class AuthFlowRouter {

    private AuthFlowRouter() {
    }

    public static String route(String op) {
        if (op == null) {
            return "";
        }
        switch (op) {
            case "4":
                // Add a bank card.
                return "/nfc_bankcard/vivo_pay_card_number_activity";
            case "9":
                // Back to the bank card list.
                return "/nfc_bankcard/cardlist_activity";
            case "10":
                // Card information form after the BIN check.
                return "/nfc_bankcard/nfc_bank_info";
            default:
                return "";
        }
    }
}
