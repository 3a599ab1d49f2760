/*
 * Drives the match-centre screens of match 3003 under Robolectric, each test building a screen,
 * waiting for its asynchronously loaded content to appear as text, then clicking a row or button
 * and checking both what is shown and which requests were made. host() builds a PlayByPlayActivity
 * from match extras and attaches a fragment page to its content view. comments() saves credentials
 * and the page arguments before hosting the comments page. The activity field is written by
 * host(), so chatNeedsLogin must call host() before reading it. row() finds a list's row by its
 * text.
 */
package com.lormevio.lottery;

import static com.lormevio.lottery.FragmentFinderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormevio.service.ScoreService;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** The match centre of match 3003: its pages inside PlayByPlayActivity, the odds history and a team's matches. */
public class MatchCentreTest extends ServerTestBase {

    /**
     * Written by each host() call; only chatNeedsLogin reads it, to see which activity the page
     * started.
     */
    private PlayByPlayActivity activity;

    /** Opens the match the way WebActivity does and shows the page in it. */
    private View host(Fragment page) {
        activity = Robolectric.buildActivity(PlayByPlayActivity.class, new Intent()
                .putExtra("from_touzhu", 1).putExtra("KEY_MATCH_ID", "3003").putExtra("KEY_GID", "70")).setup().get();
        // The page goes into android.R.id.content of the already set-up activity, so it sits above
        // the activity's own layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // commit() only schedules the transaction; running it here creates the page's view now,
        // otherwise getView() on the next line would still return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return page.getView();
    }

    /** The comments page (球评 / 聊球) of the match, logged in. */
    private View comments(String tab) {
        // Saved before hosting so the page opens signed in; chatNeedsLogin skips this step and
        // gets the login prompt instead.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveAtlCredentials("token-1", "app-1");
        Bundle args = new Bundle();
        args.putString("itemid", "3003");
        args.putString("gid", "70");
        args.putString("sid", "3003");
        args.putString("defaulttab", tab);
        FootballCommentFragment page = new FootballCommentFragment();
        page.setArguments(args);
        return host(page);
    }

    /**
     * Scans only the list's direct children, which in an adapter-backed list are the row views
     * created so far, and returns the first whose texts contain the string.
     */
    private static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View v = ((ViewGroup) list).getChildAt(i);
            if (texts(v).contains(text)) {
                return v;
            }
        }
        // Failing here names the missing row, instead of handing the caller a null that would
        // break at performClick.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void eventsLiveAndLineUps() {
        PBPActionsFragment page = new PBPActionsFragment();
        page.setItemId("3003");
        View root = host(page);
        // A line-up name is the last thing to arrive, so the containsAll check below runs only
        // after the load has finished.
        waitFor(() -> texts(root).contains("达尔"));
        assertTrue(texts(root).containsAll(List.of("咪咕视频", "文字直播", "罗森贝里", "古斯塔夫松", "霍尔姆")));
        assertTrue(requested("/zlk/jsbf/jc/roundPlayerdata/3003.xml"));

        // the events that ScoreService broadcasts for the match
        ScoreService service = Robolectric.buildService(ScoreService.class).create().get();
        // The command is called directly on the created service, with startId 1, instead of being
        // started through a context.
        service.onStartCommand(new Intent(ScoreService.ACTION_EVENT)
                .putExtra(ScoreService.ACTION_MATCH_ID, "3003").putExtra(ScoreService.ACTION_MATCH_GID, "70"), 0, 1);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Waits until the service's asynchronous request has produced at least one broadcast,
        // whose first intent is read below.
        waitFor(() -> !sent.isEmpty());
        // The service is destroyed as soon as its broadcast has arrived, before the page is fed
        // the events.
        service.onDestroy();
        page.updateEventData(sent.get(0).getParcelableArrayListExtra(ScoreService.ACTION_EVENT), ""); // as the host would
        // Joining with | turns the column into one string, so the assertion checks the events'
        // order, not just their presence; the string also serves as the failure message.
        String column = String.join("|", texts(root.findViewById(R.id.actions_info)));
        assertTrue(column, column.contains("进行中|贝里斯特伦|23'|38'|约翰松|57'|拉尔森|奥尔松|罗森贝里|64'"));
    }

    @Test
    public void oddsListedAndACompanyShowsItsChanges() {
        PBPLostFragment page = new PBPLostFragment();
        page.setType(PBPLostFragment.ERUP_DATA);
        page.setItemId("3003");
        // The period id and the item id both end up in the odds request path checked below: 250611
        // and 3003 in /newodds/250611/OP/3003/….
        page.setQiHaoId("250611");
        View root = host(page);
        waitFor(() -> texts(root).contains("威廉希尔"));
        String odds = String.join("|", texts(root));
        // The first company's row is checked as one ordered run of its cells, followed by the next
        // company's name, so a missing or reordered cell fails.
        assertTrue(odds, odds.contains("威廉希尔|1.80|3.40|4.33|1.72|3.50|4.75|93.2|立博|"));

        row(root.findViewById(R.id.oddsList_peilv), "威廉希尔").performClick();
        // Clicking a company row opens a popup; getLatestPopupWindow returns the one shown most
        // recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> texts(popup.getContentView()).contains("06-11 18:40"));
        String changes = String.join("|", texts(popup.getContentView()));
        assertTrue(changes, changes.contains("1.75|3.50|4.50") && changes.contains("06-10 09:00"));
        assertTrue(requested("/zlk/jsbf/jc/newodds/250611/OP/3003/3003_1.xml"));
    }

    @Test
    public void predictionsListedAndALikeSendsPraise() {
        // Tab "1" opens the predictions list; chatSendsAMessage passes "2" to open the chat.
        View root = comments("1");
        waitFor(() -> texts(root).contains("北欧观察"));
        String list = String.join("|", texts(root));
        assertTrue(list, list.contains("马尔默主场近十场不败，锋线状态火热，看好主胜。") && list.contains("首发公布，主力全部登场，坚持主胜。"));
        assertTrue(list, list.contains("足球老李") && list.contains("冷门看客胜。"));

        // The like view is clicked inside the first author's row, so the praise request must carry
        // that row's ids, checked on the next lines.
        row(root.findViewById(R.id.commentlist), "北欧观察").findViewById(R.id.likeview).performClick();
        waitFor(() -> requested("/trade/praise.go|"));
        assertTrue(requested("cid=9001") && requested("userid=1008601") && requested("rid=61103"));
    }

    @Test
    public void chatSendsAMessage() throws Exception {
        View root = comments("2");
        // The chat view becomes shown only once the page has switched to the chat tab.
        waitFor(() -> root.findViewById(R.id.chatview).isShown());
        assertTrue(requested("/trade/tribeinfo.go|") && requested("sid=3003"));

        ((EditText) root.findViewById(R.id.input)).setText("马尔默今天必胜");
        root.findViewById(R.id.send).performClick();
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // The request carries the message URL-encoded as UTF-8, so the expected text is encoded
        // the same way; encode with a charset name may throw, hence throws Exception.
        assertTrue(requested("message=" + URLEncoder.encode("马尔默今天必胜", "UTF-8")));
        assertTrue(texts(root.findViewById(R.id.chatlist)).contains("马尔默今天必胜"));
    }

    @Test
    public void chatNeedsLogin() {
        FootballCommentFragment page = new FootballCommentFragment();
        // No saved credentials and empty arguments: the chat tab refuses with a toast and starts
        // LoginActivity, recorded by the activity's shadow.
        page.setArguments(new Bundle());
        host(page).findViewById(R.id.chattab).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submittedPredictionSendsOptionAndText() throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveAtlCredentials("token-1", "app-1");
        // The activity starts with option 3; the click below changes the choice, and the request
        // must then carry option=1.
        SubmitMatchPredictActivity a = Robolectric.buildActivity(SubmitMatchPredictActivity.class, new Intent()
                .putExtra("key_rid", "61103").putExtra("key_userid", "1008601").putExtra("key_option", 3)).setup().get();
        a.findViewById(R.id.pingtext).performClick(); // changes the prediction to 平局
        ((EditText) a.findViewById(R.id.comment)).setText("两队都稳，看平。");
        // label_right acts as the submit button here; the activity finishes once the reply has
        // been accepted.
        a.findViewById(R.id.label_right).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(requested("/trade/reply.go|") && requested("option=1") && requested("rid=61103")
                && requested("userid=1008601") && requested("content=" + URLEncoder.encode("两队都稳，看平。", "UTF-8")));
    }

    @Test
    public void oddsHistoryOfEachCompany() {
        // Company names and ids are passed as comma-separated lists, alongside the name of the
        // company to show first.
        SpChangeActivity a = Robolectric.buildActivity(SpChangeActivity.class, new Intent()
                .putExtra(SpChangeActivity.ITEM_ID, "3003").putExtra(SpChangeActivity.CURRENT_QI, "250611")
                .putExtra(SpChangeActivity.COMPANY_NAME, "威廉希尔").putExtra(SpChangeActivity.COMPANY_LIST, "威廉希尔,立博")
                .putExtra(SpChangeActivity.COMPANYID_LIST, "1,2").putExtra(SpChangeActivity.SP_TYPE, 2)).setup().get();
        View root = a.findViewById(android.R.id.content);
        // The first company's history is loaded on opening; its 18:40 entry marks that the load is
        // done.
        waitFor(() -> texts(root).contains("06-11 18:40"));
        assertTrue(texts(root).containsAll(List.of("立博", "1.72", "06-10 09:00")));

        row(a.findViewById(R.id.company_list), "立博").performClick();
        waitFor(() -> texts(root).contains("06-11 17:55"));
        // After clicking the second company its entry shows, while the first company's entry is
        // gone, so the history is replaced rather than appended to.
        assertTrue(texts(root).contains("1.83") && !texts(root).contains("06-11 18:40"));
    }

    @Test
    public void teamMatchesListed() {
        FightActivity a = Robolectric.buildActivity(FightActivity.class,
                new Intent().putExtra(FightActivity.MATCH_TID, "2301")).setup().get();
        ListView list = a.findViewById(R.id.list01);
        waitFor(() -> texts(list).contains("哈马比"));
        String rows = String.join("|", texts(list));
        // Rows are checked in order: date, home side, score, away side, result; endsWith pins the
        // final row as the loss.
        assertTrue(rows, rows.contains("2025-06-01 19:00|马尔默|3:1|赫根|胜|") && rows.contains("北雪平|1:1|马尔默|平|")
                && rows.endsWith("马尔默|0:2|哈马比|负"));
        assertTrue(requested("/trade/queryteam.go?tid=2301"));
    }
}
