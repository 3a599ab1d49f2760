/*
 * Exercises the group-buy screens, follow-bet plans, the 天天分钱 screen and feedback. Each activity
 * is built directly from an Intent with the extras its caller would put. The helpers build intents
 * and collect every visible text under the content view. Each test waits for a served string, then
 * asserts on the texts, toasts, the next started activity and the requests sent. Tests that need
 * an account call login() first, and the others check the login prompts instead. The follow-plan
 * tests cover creating and modifying a plan, a login that completes later, and a save answered
 * while the screen is stopped.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** Job 7 (group buys, initiators, follow-bets), 天天分钱 and feedback, against the stand-in server. */
public class GroupBuyScreensTest extends ServerTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the screen is resumed by the
     * time the test touches it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Initiator and lottery as the hot-user ranking passes them on. */
    private static Intent initiator(Class<?> type) {
        // Both initiator screens get these same two extras, so their tests check against the same
        // name and lottery id 70.
        return intent(type).putExtra("intent_user", "绿茵神算").putExtra("intent_gid", "70");
    }

    private static List<String> texts(Activity a) {
        return FragmentFinderTest.texts(a.findViewById(android.R.id.content));
    }

    private static void waitForText(Activity a, String text) {
        // List.contains compares whole strings, so the text must equal one TextView's text
        // exactly; a fragment of a longer line does not count.
        waitFor(() -> texts(a).contains(text));
    }

    @Test
    public void hemaiCentreFillsItsTilesWithTheServedCounts() {
        HemaiActivity a = start(HemaiActivity.class,
                intent(HemaiActivity.class).putExtra(HemaiActivity.HEMAI_DAY_INFO, "01#1"));
        waitForText(a, "215个合买");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("双色球") && texts.contains("今日开奖"));
        assertTrue(requested("POST /trade/tohmcenter.go"));
    }

    @Test
    public void hotUsersAreListedAndTheirFollowButtonOpensTheFollowPlan() {
        HemaiHotUserActivity a = start(HemaiHotUserActivity.class, intent(HemaiHotUserActivity.class));
        waitForText(a, "绿茵神算");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("1286人跟单") && texts.contains("中奖386520.00元"));
        assertTrue(texts.contains("已定制") && requested("gid=70"));

        ListView list = a.findViewById(R.id.hemai_hotuser_list);
        // getChildAt indexes the visible child views, which include the headers. Adding
        // getHeaderViewsCount therefore reaches the view of the first data row while the list sits
        // at its top, as it does right after loading.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.hemai_hot_user_item_dingzhi).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GendanDingzhiActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default means a missing extra fails the comparison with a visible -1 rather than
        // passing silently.
        assertEquals(GendanDingzhiActivity.CREATE_GENDAN, next.getIntExtra(GendanDingzhiActivity.INTENT_TYPE, -1));
        assertEquals("绿茵神算", next.getStringExtra(GendanDingzhiActivity.INTENT_OWNER));
    }

    @Test
    public void creatingAFollowPlanSendsItsSettings() {
        login();
        GendanDingzhiActivity a = start(GendanDingzhiActivity.class, intent(GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.CREATE_GENDAN)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "绿茵神算")
                .putExtra(GendanDingzhiActivity.INTENT_GID, "70"));
        ((EditText) a.findViewById(R.id.et_gendandingzhi_type_count)).setText("30");
        a.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        // The button switching to 修改定制 is the sign that the save reply has been handled, so the
        // toast is read only after it.
        waitForText(a, "修改定制");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(requested("POST /user/aauto.go|") && requested("accesstoken=token-1"));
        // Only the count field was typed into (30); the other settings go out as the screen left
        // them, with rate sent empty.
        assertTrue(requested("flag=1&itype=0&bmoney=30&rate=&buy=0&itimes=0"));
    }

    @Test
    public void aFollowPlanOpenedLoggedOutLoadsOnceTheLoginSucceeds() {
        GendanDingzhiActivity a = start(GendanDingzhiActivity.class, intent(GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.MODIFY_GENDAN)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "足彩老王")
                .putExtra(GendanDingzhiActivity.INTENT_GID, "70"));
        // Opened logged out, the screen starts the login activity during setup, before any plan is
        // loaded.
        Intent loginScreen = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        login();
        // Logging in first and then delivering RESULT_OK mimics the login screen returning; the
        // screen then loads the plan, and 20 in the count field comes from that reply.
        shadowOf(a).receiveResult(loginScreen, Activity.RESULT_OK, null);
        waitFor(() -> "20".equals(((EditText) a.findViewById(R.id.et_gendandingzhi_type_count)).getText().toString()));
        assertTrue(requested("POST /user/qautou.go|"));
    }

    @Test
    public void aSaveAnsweredWhileTheScreenIsAwayStillClosesItsProgress() {
        login();
        ActivityController<GendanDingzhiActivity> c = Robolectric.buildActivity(GendanDingzhiActivity.class,
                intent(GendanDingzhiActivity.class)
                        .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.CREATE_GENDAN)
                        .putExtra(GendanDingzhiActivity.INTENT_OWNER, "绿茵神算")
                        .putExtra(GendanDingzhiActivity.INTENT_GID, "70")).setup();
        ((EditText) c.get().findViewById(R.id.et_gendandingzhi_type_count)).setText("30");
        c.get().findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        // The screen is paused and stopped while the save is still outstanding. requestsDone then
        // lets the reply in, and the progress dialog must still close although the screen is not
        // visible.
        c.pause().stop();
        requestsDone();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After restarting, the button already reads 修改定制, showing that the reply was applied
        // while stopped rather than lost.
        c.start().resume();
        assertTrue(texts(c.get()).contains("修改定制"));
    }

    @Test
    public void modifyingAFollowPlanKeepsItsDailyLimit() {
        login();
        // The whole plan travels in INTENT_DATA. Its itimes of 5 must show in the task-max field
        // and come back unchanged in the saved request.
        WodedingzhiData plan = new WodedingzhiData();
        plan.setOwner("足彩老王");
        plan.setGameId("70");
        plan.setbMoney("20");
        plan.setItimes("5");
        GendanDingzhiActivity a = start(GendanDingzhiActivity.class, intent(GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.MODIFY_GENDAN)
                .putExtra(GendanDingzhiActivity.INTENT_DATA, plan));
        assertEquals("5", ((EditText) a.findViewById(R.id.et_gendandingzhi_task_max)).getText().toString());
        a.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        // Saving a modified plan asks for confirmation first, and the save is sent only after
        // confirm on the latest dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> sent("/user/aauto.go", "itimes=5"));
    }

    @Test
    public void myFollowPlansAreListed() {
        login();
        WodeDingzhiActivity a = start(WodeDingzhiActivity.class, intent(WodeDingzhiActivity.class));
        waitForText(a, "足彩老王");
        List<String> texts = texts(a);
        // A label and its value sit in one TextView joined by a newline, which is why the expected
        // strings contain "\n".
        assertTrue(texts.toString(), texts.contains("双色球达人") && texts.contains("固定金额跟单\n20元/次"));
        assertTrue(texts.contains("百分比跟单\n5%/次") && texts.contains("总次数\n14次"));
    }

    @Test
    public void myFollowPlansAskForLoginFirst() {
        WodeDingzhiActivity a = start(WodeDingzhiActivity.class, intent(WodeDingzhiActivity.class));
        // Without login() the screen shows this toast and starts the login screen during setup.
        assertEquals("登录后才可查看,请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initiatorsOpenGroupBuysAreListed() {
        FaqirenNowHemaiActivity a = start(FaqirenNowHemaiActivity.class, initiator(FaqirenNowHemaiActivity.class));
        waitForText(a, "5000元");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("绿茵神算-进行中合买") && texts.contains("剩余1250份"));
        assertTrue(texts.contains("绿茵神算") && requested("uid=%E7%BB%BF%E8%8C%B5%E7%A5%9E%E7%AE%97&gid=70&pn=1"));
    }

    @Test
    public void initiatorsWinHistoryIsListed() {
        FaqirenHistoryActivity a = start(FaqirenHistoryActivity.class, initiator(FaqirenHistoryActivity.class));
        waitForText(a, "12860.00元");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("绿茵神算-中奖纪录") && texts.contains("2024-12-14 10:21"));
        assertTrue(texts.contains("5430.50元") && requested("func=appaward&gid=70"));
    }

    @Test
    public void startingAGroupBuyShowsTheSharesWhereDecimalsTakeAComma() {
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma. The share text must still read 6.67%, which is 2 ÷
        // 30 = 0.0667 shown with a point.
        Locale.setDefault(Locale.GERMANY);
        // as the basket's 合买 opens it: 30 元, of which at least 2 元 (6.67%) are the initiator's
        try {
            CreateHemaiActivity a = start(CreateHemaiActivity.class, intent(CreateHemaiActivity.class)
                    .putExtra(TouzhuActivity.TOUZHU_TYPE, "51").putExtra(TouzhuActivity.TOUZHU_TOTAL_PRICE, 30)
                    .putExtra(TouzhuActivity.TOUZHU_TOTAL_ZHU, 15).putExtra(TouzhuActivity.TOUZHU_TOTAL_BEI, "1"));
            assertTrue(texts(a).toString(), texts(a).contains("元(6.67%)"));
        } finally {
            // The default locale is process-wide, so it is restored in finally even when the
            // assertion fails, leaving other tests unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dailyShareListsDrawsAndJoinsOne() {
        AllotMoneyActivity a = start(AllotMoneyActivity.class, intent(AllotMoneyActivity.class));
        waitForText(a, "2024147期");
        List<String> texts = texts(a);
        // Logged out, the draws still load, with the login hint shown alongside them.
        assertTrue(texts.toString(), texts.contains("亲，需要登录后才能领奖哦！") && texts.contains("未中奖"));

        ListView list = a.findViewById(R.id.lv_allot_money_list);
        // The same header offset as in the hot-user list picks the join action of the first draw
        // row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_allot_money_item_action).performClick();
        waitForText(a, "已参与");
        // The numbers are form-encoded, with %2C for each comma and %7C for the bar before the
        // last number.
        assertTrue(requested("POST /activity/ttfqjoin.go|") && requested("numbers=03%2C08%2C12%2C19%2C26%2C31%7C07&multiple=1"));
    }

    @Test
    public void feedbackListsTheServedPostsAndPublishesOne() {
        login();
        DebunkActivity a = start(DebunkActivity.class, intent(DebunkActivity.class));
        waitForText(a, "开奖推送能否再快一点");
        assertTrue(requested("POST /user/queryfeedbacklist.go|"));

        ((EditText) a.findViewById(R.id.input)).setText("合买列表希望能按进度排序");
        a.findViewById(R.id.send).performClick();
        waitFor(() -> "反馈成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("type=1&content=%E5%90%88%E4%B9%B0"));
        // The input is checked as emptied only after the success toast, so the reply has been
        // handled by then.
        assertEquals("", ((EditText) a.findViewById(R.id.input)).getText().toString());
    }
}
