/*
 * Drives the user-centre fragment of MainActivity in three login states: none, a valid token, and
 * a token the server answers as expired. start saves the credentials before the activity is built,
 * so they are in place when the activity and its fragments are created. Each test then waits for
 * text that only a server reply can produce. After that it checks the visible texts, the next
 * started activity, the latest toast or the stored login flag.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FragmentUserCenterTest extends ServerTestBase {

    private MainActivity activity;

    /** Logs in the way the login request does (token and app id stored), then opens the app. */
    private View start(String token) {
        // A null token skips saving altogether, so the app starts with no credentials written by
        // this test, which is the logged-out case.
        if (token != null) {
            Application app = RuntimeEnvironment.getApplication();
            AppConfig.getInstance(app).saveAtlCredentials(token, "app-1");
        }
        // setup() runs create, start and resume in one call, which is why the credentials have to
        // be saved first.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.fragment_usercenter);
    }

    @Test
    public void loggedOutOffersLoginAndRegister() {
        View root = start(null);
        List<String> texts = FragmentFinderTest.texts(root);
        assertTrue(texts.contains("登录") && texts.contains("注册"));
        assertFalse(texts.contains("提款"));

        root.findViewById(R.id.usercenter_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsNameAndAccountFromTheServer() {
        View root = start("token-1");
        // The balance line is the sign that the account reply has been drawn; the name and the
        // other fields are read only after it appears.
        waitFor(() -> FragmentFinderTest.texts(root).contains("账户余额：1288.50元"));
        List<String> texts = FragmentFinderTest.texts(root);
        assertTrue(texts.contains("幸运星小王"));
        assertTrue(texts.contains("红包：36.00元") && texts.contains("积分：520") && texts.contains("安全等级：中"));
        assertFalse(texts.contains("登录"));
        // The path and the token are checked as separate fragments, tying the shown values to the
        // token given to start.
        assertTrue(requested("/user/queryAccount.go?|") && requested("accesstoken=token-1"));
    }

    @Test
    public void expiredLoginFallsBackToTheLoginEntry() {
        View root = start("expired-token");
        // The expired token leads back to the logged-out entry, and the stored login flag is then
        // checked as cleared.
        waitFor(() -> FragmentFinderTest.texts(root).contains("登录"));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance(activity).isAtlLoggedIn());
    }
}
