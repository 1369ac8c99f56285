package com.vivo.pay.base.bank.callback;

/** The screen of a bank authorization: gets the reserved phone the user chose. */
public interface BankAuthListener<T> {
    void onPhoneNumberReserved(T number, int type);

    void requestPhonePermission();
}
