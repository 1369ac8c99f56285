package com.vivo.pay.base.common.pinyin;

/**
 * A text could not be turned into pinyin.
 */
public class PinyinException extends Exception {
    public PinyinException(String message) {
        super(message);
    }

    public PinyinException(String message, Throwable cause) {
        super(message, cause);
    }
}
