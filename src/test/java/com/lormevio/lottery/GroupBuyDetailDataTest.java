/*
 * Reaches a group buy's detail the way a user does: through the centre, the 人气王 label list and a
 * tap on the initiator's row. It then checks that the detail and the initiator's win history
 * belong to that row. detailOf chains each screen with openNext and waits for served text at every
 * step. The detail it returns therefore already shows the initiator's name. The tests check the
 * shown texts and the request parameters sent for the chosen row, not just any row of the list.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lormevio.data.FaqirenWinHistoryData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A group buy's detail and its initiator's win history follow the row that the user tapped. */
public class GroupBuyDetailDataTest extends ServerTestBase {

    /** 合买中心 → 人气王 → the row of the initiator → its detail. */
    private static HemaiDetailActivity detailOf(String initiator) {
        HemaiCenterActivity centre = Robolectric.buildActivity(HemaiCenterActivity.class).setup().get();
        centre.findViewById(R.id.hm_renqiwang).performClick();
        HemaiListLabelActivity label = openNext(HemaiListLabelActivity.class);
        // The label list fills from a reply, and tapping before the row exists would make tap
        // throw its AssertionError.
        waitFor(() -> textsOf(label.findViewById(R.id.together_buy_money)).contains(initiator));
        HemaiAndMatchCentreTest.tap(label.findViewById(R.id.together_buy_money), initiator);
        HemaiDetailActivity detail = openNext(HemaiDetailActivity.class);
        // Waiting for the 发起人 line means callers only ever get a detail whose data has been drawn.
        waitFor(() -> textsOf(detail.findViewById(android.R.id.content)).contains("发起人：" + initiator));
        return detail;
    }

    @Test
    public void aLabelListsSecondGroupBuyShowsItsOwnDetail() {
        HemaiDetailActivity detail = detailOf("绿茵神算");
        List<String> texts = textsOf(detail.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(List.of("方案金额5000元，共2500份，每份2元",
                "进度75%  剩余1250份  保底250份", "143人参与，查看认购记录", "方案编号：HM20241215002")));
        // The hid must be the one of the row tapped (…002), not the first row of the list.
        assertTrue(requested("gid=70&hid=HM20241215002"));
    }

    @Test
    public void anInitiatorsWinHistoryIsTheirs() {
        HemaiDetailActivity detail = detailOf("双色球达人");
        detail.findViewById(R.id.hemai_detail_fadanlev).performClick();
        FaqirenHistoryActivity history = openNext(FaqirenHistoryActivity.class);
        ListView list = history.findViewById(R.id.lv_faqiren_history_list);
        // Header and footer views count as list items, so this waits for at least one real row
        // beyond them. The item read next is the first position after the headers.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        FaqirenWinHistoryData win = (FaqirenWinHistoryData) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("01", win.getcGameId()); // the rows are of the initiator asked for, in the lottery asked for
        List<String> texts = textsOf(history.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.contains("双色球达人-中奖纪录")
                && texts.stream().anyMatch(text -> text.startsWith("双色球\n")));
        assertTrue(sent("/trade/huser.go", "gid=01&uid=%E5%8F%8C%E8%89%B2%E7%90%83%E8%BE%BE%E4%BA%BA"));
    }
}
