package com.vivo.pay.bank.listener;

/** A reserved phone number was chosen; type tells where it comes from (1 SIM 1, 2 SIM 2, 3 other). */
public interface PhoneNumberCallback {

    void onPhoneNumberReserved(String number, int type);
}
