package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.ui.FBTouzhuDetailView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A group buy's detail shows its initiator's record; a 单关 order's detail draws the table of its bets. */
public class GroupBuyAndOrderDetailTest extends ServerTestBase {

    @Test
    public void aGroupBuyShowsItsInitiatorsRecord() {
        // as a group-buy list row opens it
        Intent row = new Intent(RuntimeEnvironment.getApplication(), HemaiDetailActivity.class)
                .putExtra("key_detail_gid", "01").putExtra("key_detail_hid", "HM20241215001");
        HemaiDetailActivity detail = Robolectric.buildActivity(HemaiDetailActivity.class, row).setup().get();
        TextView record = (TextView) detail.findViewById(R.id.hemai_detail_fadanlev);
        waitFor(() -> record.getText().toString().equals("历史战绩：中奖12次，累计中奖23650.00元"));
        assertTrue(sent("/trade/qtuser.go", "gid=01&find=%E5%8F%8C%E8%89%B2%E7%90%83%E8%BE%BE%E4%BA%BA&qtype=1"));
    }

    @Test
    public void aSingleMatchOrderShowsTheTableOfItsBets() {
        login();
        // as the order list opens a 竞彩足球 单关 order
        Intent order = new Intent(RuntimeEnvironment.getApplication(), DingDanFBDetailActivity.class)
                .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_GID, "70")
                .putExtra(DingDanFBDetailActivity.DINGDAN_DETAIL_HID, "DG0000001");
        DingDanFBDetailActivity a = Robolectric.buildActivity(DingDanFBDetailActivity.class, order).setup().get();
        waitFor(() -> a.findViewById(R.id.jc_result_list) != null
                && ((ViewGroup) a.findViewById(R.id.jc_result_list)).getChildCount() > 0);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.jc_result_list);
        assertEquals(1, list.getChildCount()); // the order's own first line is left out
        assertTrue(textsOf(a.findViewById(R.id.fragment_jc_result)).contains("过关方式：单关  1倍"));
        FBTouzhuDetailView bets = (FBTouzhuDetailView) list.getChildAt(0);
        bets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Resources res = a.getResources();
        // the day and teams band, the column titles, then a row for each of the three bets
        assertEquals(res.getDimensionPixelSize(R.dimen.fb_detail_itemtop_height)
                + res.getDimensionPixelSize(R.dimen.fb_detail_itemmid_height)
                + 3 * res.getDimensionPixelSize(R.dimen.fb_detail_itembtm_height), bets.getMeasuredHeight());
    }
}
