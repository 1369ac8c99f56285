package com.vivo.pay.base.bank.callback;

/** Told which item of a picker list the user chose, and where. */
public interface ItemSelectListener<T> {
    void onItemSelected(T item, int position);
}
