package com.vivo.pay.base.bank.listener;

/** Told about the secure keyboard of the card-element inputs. */
public interface BankCardListener {
    /** The input holds editorSize characters now. */
    void onEditorChanged(int editorSize);

    void onShow();

    void onHide();
}
