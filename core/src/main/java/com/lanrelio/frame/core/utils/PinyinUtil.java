package com.lanrelio.frame.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具, so that Chinese text sorts by its pinyin.
 */
public class PinyinUtil {

    /**
     * One shared format. The static block sets toneless output before any call.
     */
    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Each Chinese character becomes its first pinyin reading, any other character stays; null
     * gives the empty string.
     */
    public static String toPinyinString(String value) {
        StringBuilder sb = new StringBuilder();
        if (value == null) {
            return "";
        }
        try {
            for (char c : value.toCharArray()) {
                // This returns null for characters that are not Chinese. A character with several
                // readings gives more than one entry, and only the first is kept.
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // This is thrown only for an invalid combination of format options.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
