package pinyin;

import com.vivo.pay.base.common.pinyin.PinyinException;
import com.vivo.pay.base.common.pinyin.PinyinFormat;

/** Chinese text to pinyin (one syllable per character, joined by the separator). */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    public static String convertToPinyinString(String text, String separator, PinyinFormat format) throws PinyinException {
        return com.vivo.pay.base.common.pinyin.PinyinHelper.toPinyin(text, separator, format);
    }
}
