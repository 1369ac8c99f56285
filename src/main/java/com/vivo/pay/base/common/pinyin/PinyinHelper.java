package com.vivo.pay.base.common.pinyin;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Turns Chinese text into pinyin with the platform's ICU transliterator (Han to Latin): each Chinese
 * character becomes one syllable (read in the context of its word), syllables are joined by the
 * separator, other characters stay.
 */
public final class PinyinHelper {
    private static Transliterator sWithoutTone;

    private PinyinHelper() {
    }

    private static synchronized Transliterator transliterator() {
        if (sWithoutTone == null) {
            sWithoutTone = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sWithoutTone;
    }

    public static String toPinyin(String text, String separator, PinyinFormat format) throws PinyinException {
        if (text == null) {
            throw new PinyinException("text is null");
        }
        String sep = separator == null ? "" : separator;
        try {
            Transliterator t = transliterator();
            StringBuilder sb = new StringBuilder();
            int i = 0;
            boolean lastWasHan = false;
            while (i < text.length()) {
                int cp = text.codePointAt(i);
                if (isHan(cp)) {
                    // A whole run of Chinese characters at once, so words read right ("chong qing").
                    int end = i;
                    while (end < text.length() && isHan(text.codePointAt(end))) {
                        end += Character.charCount(text.codePointAt(end));
                    }
                    String run = text.substring(i, end);
                    String py = t.transliterate(run).trim();
                    for (String syllable : (TextUtils.isEmpty(py) ? run : py).split("\\s+")) {
                        if (sb.length() > 0) {
                            sb.append(sep);
                        }
                        sb.append(syllable);
                    }
                    lastWasHan = true;
                    i = end;
                } else {
                    if (lastWasHan && sb.length() > 0) {
                        sb.append(sep);
                    }
                    sb.appendCodePoint(cp);
                    lastWasHan = false;
                    i += Character.charCount(cp);
                }
            }
            return sb.toString();
        } catch (RuntimeException e) {
            throw new PinyinException("pinyin failed for " + text, e);
        }
    }

    private static boolean isHan(int cp) {
        return Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
    }
}
