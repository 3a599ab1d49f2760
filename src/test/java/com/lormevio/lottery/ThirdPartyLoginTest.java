/*
 * Checks two sign-in paths. Another app resolves the login action to the exported
 * ThirdPartLoginActivity and gets back the stored token and app id. The set-name screen, opened
 * for a new user coming from an outside login, sends a registration request. The first test logs
 * in before starting the screen so there are credentials to return. The second checks that the
 * request carries the openid extra and the installation's source.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sign-in for and through other apps: another app's login call, and a new WeChat user's registration. */
public class ThirdPartyLoginTest extends ServerTestBase {

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void anotherAppsLoginCallGetsTheToken() {
        login();
        // Resolving the bare action through the package manager checks the manifest's intent
        // filter, as another app's call would.
        Intent call = new Intent("com.lormevio.lottery.action.THIRDPART_LOGIN");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0);
        assertEquals(ThirdPartLoginActivity.class.getName(), target.activityInfo.name);
        // Without exported, other apps could not start the screen at all.
        assertTrue(target.activityInfo.exported);

        // The resolved component makes the intent explicit before the screen is built from it.
        call.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity login = Robolectric.buildActivity(ThirdPartLoginActivity.class, call).setup().get();
        // Three seconds of looper time let posted work run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The returned extras must match what login() stored: token-1 and app-1.
        assertEquals("token-1", shadowOf(login).getResultIntent().getStringExtra("token"));
        assertEquals("app-1", shadowOf(login).getResultIntent().getStringExtra("appid"));
    }

    @Test
    public void weixinRegistrationSendsTheInstallsSource() {
        // as WXEntryActivity opens it for a new WeChat user
        Intent newUser = to(ZfbSetNameActivity.class).putExtra("source", ZfbSetNameActivity.WEIXIN_LOGIN)
                .putExtra("nickname", "幸运星小李").putExtra("openid", "o-1").putExtra("unionid", "u-1");
        // The extras mirror a new user's: source, nickname, openid and unionid.
        Activity name = Robolectric.buildActivity(ZfbSetNameActivity.class, newUser).setup().get();
        name.findViewById(R.id.submit).performClick();
        // the manifest's SOURCE, as login and AppConfig read it
        waitFor(() -> sent("/wechat/registerUser.go", "openid=o-1", "source=1141"));
    }
}
