/*
 * Checks whether a 15- or 18-character digit string carries a valid mod-11 check character.
 * isValid first widens 15-digit input with toEighteenDigits, then compares the final character
 * with computeCheckCode. computeCheckCode weights the first 17 digits with WEIGHTS and maps the
 * remainder through CHECK_CODES.
 */
package com.lormevio.utils;

import java.util.regex.Pattern;

public class IdCardValidator {

    private static final int[] WEIGHTS = {
            7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};

    private static final int[] CHECK_CODES = {
            1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean isValid(String idCard) {
        // Any all-digit 15-character string passes, because the widened form receives its own
        // computed check character. A null argument throws NullPointerException here.
        if (idCard.length() == 15) {
            if (!Pattern.compile("[0-9]{1,}").matcher(idCard).matches()) {
                return false;
            }
            idCard = toEighteenDigits(idCard);
        }

        if (idCard.length() == 18) {
            if (!Pattern.compile("\\p{Nd}{17}").matcher(idCard.substring(0, 17)).matches()) {
                return false;
            }
            String actual = idCard.substring(17, 18);
            String expected = computeCheckCode(idCard);
            // The comparison is case-sensitive, so a lowercase "x" never matches the "X" that
            // computeCheckCode returns.
            return actual.equals(expected);
        } else {
            return false;
        }

    }

    private static String computeCheckCode(String idCard) {
        int sum;
        int checkDigit;
        if (idCard.length() == 18) {
            idCard = idCard.substring(0, 17);
        }

        if (idCard.length() == 17) {
            sum = 0;

            int[] digits = new int[17];
            for (int i = 0; i < 17; i++) {
                String k = idCard.substring(i, i + 1);
                // A non-digit among the first 17 characters would make parseInt throw
                // NumberFormatException; isValid returns false before reaching here.
                digits[i] = Integer.parseInt(k);
            }

            for (int i = 0; i < 17; ++i) {
                sum += WEIGHTS[i] * digits[i];
            }

            // The remainder is 0 to 10 and indexes CHECK_CODES. For example, a sum of 57 gives 2
            // and returns "X", and a sum of 23 gives 1 and returns "0".
            checkDigit = sum % 11;
        } else {
            checkDigit = 0;
        }

        return checkDigit == 2 ? "X" : String.valueOf(CHECK_CODES[checkDigit]);
    }

    private static String toEighteenDigits(String idCard) {
        // The inserted "19" makes the string 17 digits long, which is the length computeCheckCode
        // weighs.
        String str = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        String check = computeCheckCode(str);
        return str + check;
    }

}
