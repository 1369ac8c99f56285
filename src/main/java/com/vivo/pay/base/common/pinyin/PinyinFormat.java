package com.vivo.pay.base.common.pinyin;

/**
 * How pinyin is written.
 */
public enum PinyinFormat {
    /** Plain ASCII letters, no tones ("zhong"). */
    WITHOUT_TONE
}
