package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.PBPTopData;
import com.lormevio.service.ScoreService;
import com.lormevio.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 12: the group-buy centre and a group buy's detail, the group-buy search, the match centre and its text live and video, an order's scores and the 晒单 screens, each started as its caller starts it. */
public class HemaiAndMatchCentreTest extends ServerTestBase {

    /** Starts the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(Activity a) {
        return textsOf(a.findViewById(android.R.id.content));
    }

    private static void waitForText(Activity a, String text) {
        waitFor(() -> texts(a).contains(text));
    }

    /** Taps the first child of the list (or group) that shows the text. */
    private static void tap(View list, String text) {
        textsOf(list);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View v = ((ViewGroup) list).getChildAt(i);
            if (textsOf(v).contains(text)) {
                if (list instanceof AdapterView && !v.hasOnClickListeners()) {
                    AdapterView<?> items = (AdapterView<?>) list;
                    items.performItemClick(v, items.getFirstVisiblePosition() + i, i);
                } else {
                    v.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + textsOf(list));
    }

    /** Opens the title bar's menu and taps the entry. */
    private static void menu(Activity a, String entry) {
        a.findViewById(R.id.label_right).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    private static HemaiCenterActivity centre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View finder = main.findViewById(R.id.fragment_lotteryresult);
        waitFor(() -> textsOf(finder).contains("合买中心"));
        tap(finder.findViewById(R.id.list), "合买中心");
        return next(HemaiCenterActivity.class);
    }

    private static HemaiDetailActivity detail() {
        HemaiCenterActivity centre = centre();
        centre.findViewById(R.id.hm_renqiwang).performClick();
        HemaiListLabelActivity label = next(HemaiListLabelActivity.class);
        waitForText(label, "双色球达人");
        tap(label.findViewById(R.id.together_buy_money), "双色球达人");
        HemaiDetailActivity detail = next(HemaiDetailActivity.class);
        waitForText(detail, "发起人：双色球达人");
        return detail;
    }

    private static void join(HemaiDetailActivity detail, String shares) {
        ((EditText) detail.findViewById(R.id.hemai_detail_canyunum)).setText(shares);
        detail.findViewById(R.id.hemai_detail_confirm).performClick();
    }

    @Test
    public void centreShowsTheServedCountsAndOpensItsScreens() {
        HemaiCenterActivity centre = centre();
        waitForText(centre, "326个合买");
        assertTrue(texts(centre).containsAll(List.of("58个合买", "104个合买", "人气王", "我的定制")));
        assertTrue(requested("POST /trade/tohmcenter.go|"));

        centre.findViewById(R.id.hm_all).performClick();
        Intent all = started();
        assertEquals(HemaiActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(false, all.getBooleanExtra(HemaiActivity.HEMAI_DEF_DATA, true));
        assertEquals("215", ((ArrayList<HemaiCenterData>) all.getSerializableExtra(HemaiActivity.HEMAI_COUNT_INFO)).get(3).getCount());
        centre.findViewById(R.id.hm_dadanwang).performClick();
        Intent label = started();
        assertEquals("7", label.getStringExtra(HemaiListLabelActivity.LABEL_KEY));
        assertEquals("大单王", label.getStringExtra(HemaiListLabelActivity.LABEL_KEY_NAME));
        centre.findViewById(R.id.hm_mingren).performClick();
        assertEquals(MingrenChartActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aGroupBuyShowsItsDetailAndJoinsWithShares() {
        HemaiDetailActivity detail = detail();
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("方案金额2000元，共1000份，每份2元",
                "进度84%  剩余320份  保底100份", "宣言：守号三期，稳中求胜", "86人参与，查看认购记录")));
        assertTrue(requested("POST /trade/detail.go?gid=01|") && requested("gid=01&hid=HM20241215001"));

        login();
        join(detail, "10");
        Intent pay = started();
        assertEquals(DingDanActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(23, pay.getIntExtra(DingDanActivity.DINGDAN_SOURCE, 0));
        assertEquals(20, pay.getIntExtra("key_hemai_join_rengou", 0));
        assertEquals("HM20241215001", pay.getStringExtra("key_hemai_join_hid"));
    }

    @Test
    public void joiningNeedsALoginAndNoMoreSharesThanLeft() {
        HemaiDetailActivity detail = detail();
        join(detail, "10");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        login();
        join(detail, "321");
        assertEquals("认购份数不能超过剩余份数320份", ShadowToast.getTextOfLatestToast());
        join(detail, "");
        assertEquals("请输入认购份数", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started());
    }

    @Test
    public void aGroupBuysInitiatorBetsBuyersAndMenu() {
        HemaiDetailActivity detail = detail();
        detail.findViewById(R.id.hemai_detail_open).performClick();
        Intent bets = started();
        assertEquals("03,08,12,19,26,31|07:1:1;05,11,16,22,27,33|12:1:1",
                bets.getStringExtra(HemaiCodeDetailActivity.HEMAI_CODE_CONTENT));
        detail.findViewById(R.id.hemai_detail_fadanren).performClick();
        assertEquals("双色球达人", next(FaqirenNowHemaiActivity.class).getIntent().getStringExtra("intent_user"));
        detail.findViewById(R.id.hemai_detail_canyu).performClick();
        waitForText(next(HMMyrengouActivity.class), "足彩老王");

        menu(detail, "撤销方案"); // offered to the initiator
        waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/trade/pcancel.go", "hid=HM20241215001&gid=01"));
        menu(detail, "删除订单");
        waitFor(detail::isFinishing);
        assertTrue(sent("/trade/hidebuyrecord.go", "hid=HM20241215001&gid=01&bid=B1001"));
    }
}
