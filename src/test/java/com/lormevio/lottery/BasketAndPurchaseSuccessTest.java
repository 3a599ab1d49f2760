/*
 * Checks two screens against served data: PurchaseSuccessActivity as DingDanActivity starts it
 * after a paid 双色球 order, and the 双色球 basket showing how a stored ticket fared in past draws. Both
 * build screens from intents made by to(), then wait with waitShown until the expected texts show.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The bet basket's past results of its tickets, and the purchase success page after a paid order. */
public class BasketAndPurchaseSuccessTest extends ServerTestBase {

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Waits until every given text is among the screen's texts at the same time.
     */
    private static void waitShown(Activity a, String... texts) {
        waitFor(() -> textsOf(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    @Test
    public void purchaseSuccessShowsTheOfferAndItsButtonsLeadOn() {
        login();
        // as DingDanActivity starts it after a paid 双色球 order
        Intent paid = to(PurchaseSuccessActivity.class).putExtra("jingcai", false)
                .putExtra(DingDanActivity.DINGDAN_SOURCE, 20).putExtra("key_detail_gid", "01")
                .putExtra("key_detail_hid", "HM20261213001").putExtra("qicount", 1);
        Activity success = Robolectric.buildActivity(PurchaseSuccessActivity.class, paid).setup().get();
        waitShown(success, "付款成功", "购彩满100元送5元红包");

        success.findViewById(R.id.gotoDetail).performClick();
        Intent detail = started();
        assertEquals(DingdanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order's hid from the success page's extras.
        assertEquals("HM20261213001", detail.getStringExtra("key_detail_hid"));

        success.findViewById(R.id.gotoTouzhu).performClick();
        // gid 01 leads back to the 双色球 buy page, and the success page finishes.
        assertEquals(DoubleChromosphereActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void basketShowsEachTicketsBestPastResult() {
        LotteryRecord ticket = new LotteryRecord(); // one bet on the numbers of draw 2015063
        ticket.setLotteryType("01");
        ticket.setRed("01 05 06 18 22 29");
        ticket.setBlue("02");
        ticket.setBetCount(1);
        LotteryRecordControl store = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication());
        // The ticket is stored before the basket opens, so the basket lists it when it starts.
        store.insertRecord(ticket);
        try {
            Activity basket = Robolectric.buildActivity(TouzhuActivity.class, to(TouzhuActivity.class)
                    .putExtra("from_home_page", true).putExtra("key_type", "01").putExtra("key_getall", 0))
                    .setup().get();
            // 30 draws served, 2015063 the fifth: 25 draws since
            waitShown(basket, "曾中一等奖1次，最近2015063 相隔25期");
        } finally {
            store.deleteByType("01"); // the store outlives the test
        }
    }
}
