package com.lormevio.data;

/**
 * A recent draw shown under the pick area of the high-frequency lotteries; the same row as a
 * LotteryResultDetail.
 */
public class LotteryResult2 extends LotteryResultDetail {
}
