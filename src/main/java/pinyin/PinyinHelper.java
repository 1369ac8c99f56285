package pinyin;

import com.vivo.pay.base.common.pinyin.PinyinException;
import com.vivo.pay.base.common.pinyin.PinyinFormat;

/** Pinyin conversion under the name the campus list imports it by. */
public final class PinyinHelper {

    private PinyinHelper() {
    }

    public static String convertToPinyinString(String text, String separator, PinyinFormat format) throws PinyinException {
        return PinyinUtils.convertToPinyinString(text, separator, format);
    }
}
