/*
 * Checks phone number strings, either by length alone or against a mobile-number pattern.
 */
package com.garririx.flawsweeper.manage;

import android.text.TextUtils;

public class PhoneNumberManager {

    /**
     * Checks only the length, so "1380000000a" passes because it has 11 characters.
     */
    public static boolean judgePhoneNums(String str) {
        return isMatchLength(str, 11);
    }

    public static boolean isMatchLength(String str, int length) {
        // A null string throws here, while isMobileNO handles null.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        else {
            // matches requires the whole string to fit, so "13812345678" passes and "12812345678"
            // fails.
            return mobiles.matches(telRegex);
        }
    }
}
