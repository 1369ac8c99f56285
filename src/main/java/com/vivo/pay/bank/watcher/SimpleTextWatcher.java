package com.vivo.pay.bank.watcher;

/** Same as {@link com.vivo.pay.bank.listener.SimpleTextWatcher}. */
public abstract class SimpleTextWatcher extends com.vivo.pay.bank.listener.SimpleTextWatcher {
}
