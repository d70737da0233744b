package com.garririx.flawsweeper.util.sort_studentutil;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a name (pinyin4j): each Chinese character becomes its first reading, lower case and
 * without tone; other characters stay as they are.
 */
public class PinyinHelper {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * The pinyin of text, or "unknown" when a character cannot be converted.
     */
    public String getPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        try {
            for (char c : text.toCharArray()) {
                String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
                pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return "unknown";
        }
        return pinyin.toString();
    }
}
