/*
 * Robolectric unit tests that fix the bet-count arithmetic of Combinatorics and the accept or
 * reject result each Utility string check must give on sample inputs.
 */
package com.lormevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetAndInputRulesTest {

    @Test
    public void betCountsFollowTheCombinationRules() {
        // 双色球 with 7 reds and 2 blues: C(7,6) * 2
        assertEquals(14, Combinatorics.sixBallMultipleCount(7, 2));
        // Five reds are fewer than the six a bet takes, so C(5,6) is 0 and the count is zero.
        assertEquals(0, Combinatorics.sixBallMultipleCount(5, 2));
        // C(33,6) = 33·32·31·30·29·28 / 720 = 1107568.
        assertEquals(1107568, Combinatorics.combinations(33, 6));
        // Asking for more items than exist gives zero, not an error.
        assertEquals(0, Combinatorics.combinations(3, 5));
        // 胆拖: 2 dans, 8 tuos, pick 5 -> C(8,3)
        assertEquals(56, Combinatorics.remainingCombinations(2, 8, 5));
        // Two dans leave three places to fill from only two tuos, so C(2,3) = 0.
        assertEquals(0, Combinatorics.remainingCombinations(2, 2, 5));
    }

    @Test
    public void realNamesNicknamesAndUserNamesAreChecked() {
        assertTrue(Utility.matchesFormatA("张三"));
        assertTrue(Utility.matchesFormatA("阿依·买买提"));
        assertFalse(Utility.matchesFormatA("Zhang San"));
        assertFalse(Utility.matchesFormatB("张三1"));
        assertTrue(Utility.containsPatternC("abc中"));
        assertTrue(Utility.containsPatternD("user1234567"));
        // The two inputs differ only in two trailing digits, so that difference decides the
        // result.
        assertFalse(Utility.containsPatternD("user12345"));
        assertTrue(Utility.matchesFormatG("彩民_01"));
        // A space in place of the underscore makes the same text fail.
        assertFalse(Utility.matchesFormatG("彩民 01"));
        assertFalse(Utility.matchesFormatG(""));
    }
}
