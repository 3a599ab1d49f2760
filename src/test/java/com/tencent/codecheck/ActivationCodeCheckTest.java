/*
 * Tests that the activation-code check returns false for a malformed key or code and for a
 * well-formed code that does not match the key.
 */
package com.tencent.codecheck;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ActivationCodeCheckTest {

    private static final String KEY = "7Q4MZ2K9";

    @Test
    public void malformedKeyOrCodeIsRefused() {
        // The next lines shorten it, lengthen it or swap its first character to break its form.
        String wellFormed = "00000000000000000000000000000";
        assertFalse(a_2.a().a("", wellFormed));
        assertFalse(a_2.a().a(null, wellFormed));
        assertFalse(a_2.a().a("7Q4-MZ", wellFormed));
        assertFalse(a_2.a().a(KEY, wellFormed.substring(1)));
        assertFalse(a_2.a().a(KEY, wellFormed + "0"));
        assertFalse(a_2.a().a(KEY, "I" + wellFormed.substring(1)));
        assertFalse(a_2.a().a(KEY, null));
    }

    @Test
    public void wellFormedCodeThatDoesNotMatchTheKeyIsRefused() {
        assertFalse(a_2.a().a(KEY, "ZY0XW1VT2SR3QP4NM5KJ6HG7FE8DC"));
    }
}
