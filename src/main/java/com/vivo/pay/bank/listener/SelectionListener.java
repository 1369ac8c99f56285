package com.vivo.pay.bank.listener;

import java.util.List;

/** The set of checked items changed; index is the row that was toggled. */
public interface SelectionListener<T> {

    void onSelectionChanged(List<T> items, int selectedCount, int index);
}
