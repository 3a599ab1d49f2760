/*
 * Drives the account screens of the app: sign-in, password change, SMS-checked registration and
 * phone binding, identity and bank-card binding, the phone-login switch, naming after a
 * third-party sign-in, the new-user advertise and the version check. Tests use helpers from
 * ServedScreenTest to open a screen with an intent, type into fields, click, wait for a toast,
 * then check the request paths and parameters that were sent. refusedThenAccepted takes a field, a
 * button, a bad input with its expected refusal, then a good input with its expected success.
 * Tests that need an account call login() first.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.wxapi.WXEntryActivity;
import com.lormevio.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sign-in and the account's changes against the stand-in: a refused input, then the good one. */
public class ServedAccountDataTest extends ServedScreenTest {

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheGoodOne() {
        Activity a = open(LoginActivity.class, to(LoginActivity.class));
        type(a, R.id.usercenter_usrname, "xiaowang");
        // The username typed above stays in place while only the password changes between the
        // refused and the accepted try.
        refusedThenAccepted(a, R.id.usercenter_usrpwd, R.id.usercenter_login, "wrong1", "登录失败，密码错误",
                "lucky888", "登录成功");
        assertTrue(loggedIn());
        // A successful sign-in finishes the login screen.
        assertTrue(a.isFinishing());
        assertTrue(sent("/user/mlogin.go", "uid=xiaowang", "signtype=1"));
    }

    @Test
    public void aRememberedPasswordStillSignsInOnceItsNameIsPicked() {
        // Three sign-ins in a row: one with everything typed, one with nothing typed, and one
        // after picking the recorded name.
        Activity first = open(LoginActivity.class, to(LoginActivity.class));
        type(first, R.id.usercenter_usrname, "xiaowang");
        type(first, R.id.usercenter_usrpwd, "lucky888");
        first.findViewById(R.id.usercenter_login).performClick();
        waitFor(first::isFinishing);
        Activity again = open(LoginActivity.class, to(LoginActivity.class)); // the remembered password filled in
        again.findViewById(R.id.usercenter_login).performClick();
        waitFor(again::isFinishing);
        LoginActivity picked = open(LoginActivity.class, to(LoginActivity.class));
        // Takes the first recorded name, which the earlier sign-ins must have stored; an empty
        // record would throw here.
        picked.onUserNameClick(UserNameRecordControl.getInstance(picked).getUserNames().get(0)); // the name list
        picked.findViewById(R.id.usercenter_login).performClick();
        waitFor(picked::isFinishing);
    }

    @Test
    public void loginWithNoServerAnsweringSaysItFailed() {
        Activity a = open(LoginActivity.class, to(LoginActivity.class));
        // The domain is pointed at a local port where nothing answers; it is set after the screen
        // opens but before the click, so the login request fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("Userinfo", Context.MODE_PRIVATE).edit()
                .putString("PREFS_DOMAIN", "http://127.0.0.1:9").commit();
        type(a, R.id.usercenter_usrname, "xiaowang");
        type(a, R.id.usercenter_usrpwd, "lucky888");
        requestsDone();
        a.findViewById(R.id.usercenter_login).performClick();
        waitToast("登录失败");
    }

    @Test
    public void alipayLoginEndsAtTheSignInStandInsRefusal() {
        Activity a = open(LoginActivity.class, to(LoginActivity.class));
        a.findViewById(R.id.login_zhifubao).performClick();
        // String.valueOf turns a missing toast text into "null", so polling before any toast just
        // reads false rather than throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败"));
        assertTrue(requested("/user/appzfbauthinfo.go"));
        assertFalse(loggedIn());
    }

    @Test
    public void passwordChangeRefusesAWrongOldPassword() {
        login();
        Activity a = open(PwdModifyActivity.class, to(PwdModifyActivity.class));
        type(a, R.id.pwd_old, "old123");
        type(a, R.id.pwd_new, "new456");
        type(a, R.id.pwd_new_repeat, "new456");
        a.findViewById(R.id.confirm).performClick();
        // Only the old password is refused; the user stays signed in afterwards.
        waitToast("原密码错误");
        assertTrue(loggedIn());
    }

    @Test
    public void registrationChecksTheSmsCodeThenTheName() {
        Intent intent = to(PhoneValidateActivity.class).putExtra(PhoneValidateActivity.CHECKTYPE, 21)
                .putExtra("user_tmp_id", "13800005678").putExtra("user_phone_num", "13800005678");
        Activity a = open(PhoneValidateActivity.class, intent);
        // Moves the main looper's clock 61 seconds forward, so tasks due within that time run
        // before resend is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        a.findViewById(R.id.send_again).performClick();
        waitToast("验证码发送成功");
        assertTrue(sent("/user/mobregisterchk.go", "mobileNo=13800005678"));

        // The code goes into mobile_num; the same field takes the code in
        // phoneBindingChecksTheSmsCode.
        type(a, R.id.mobile_num, "000000");
        a.findViewById(R.id.submit).performClick();
        waitToast("验证码错误");

        type(a, R.id.mobile_num, "123456");
        a.findViewById(R.id.submit).performClick();
        // The accepted code starts the details screen; its intent carries the proposed nickname.
        Intent details = next(PhoneNumUserInfoActivity.class);
        assertEquals("lucky_138", details.getStringExtra("default_nick_name"));
        // The code check sends the phone number as cityid.
        assertTrue(sent("/user/mobyzmchk.go", "yzm=123456", "cityid=13800005678"));

        Activity user = open(PhoneNumUserInfoActivity.class, details);
        type(user, R.id.usercenter_usrpwd, "lucky888");
        type(user, R.id.usercenter_usrname, "xiaowang");
        user.findViewById(R.id.register_now).performClick();
        // A taken name is shown twice: as a toast and as an inline message under the field.
        waitToast("用户名已存在");
        assertEquals("该用户名已被注册，请更换用户名",
                ((TextView) user.findViewById(R.id.user_already_registered)).getText().toString());

        type(user, R.id.usercenter_usrname, "lucky_newbie");
        user.findViewById(R.id.register_now).performClick();
        // A free name finishes the screen and leaves the new user signed in.
        waitFor(user::isFinishing);
        assertTrue(loggedIn());
        assertTrue(sent("/user/mobregister.go", "uid=lucky_newbie", "mobileNo=13800005678"));
    }

    @Test
    public void newUserAdvertiseOpensItsPage() {
        open(IntroActivity.class, new Intent()); // the program's start stores the advertise (trade/start.go)
        // The stored banner version reads 0 until the start request has been handled; waiting for
        // 73 makes sure the advertise is stored before the user screen opens.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences(PhoneNumUserInfoActivity.PREFS_NAME_ASI, 0)
                .getInt("BANNER_VERSION", 0) == 73);
        Activity user = open(PhoneNumUserInfoActivity.class, new Intent().putExtra("default_nick_name", "lucky_138"));
        assertEquals("新用户注册送8元红包", ((TextView) user.findViewById(R.id.advertise_text)).getText().toString());
        user.findViewById(R.id.advertise_layout).performClick();
        // The advertise opens WebActivity with a URL built from DOMAIN plus the page path.
        assertEquals(DOMAIN + "/app/huodong/xinren.html", next(WebActivity.class).getStringExtra("key_dingdan_chongzhi_wap_url"));
    }

    @Test
    public void phoneLoginTurnsOnAndOff() {
        login();
        Activity a = open(PhoneConfirmActivity.class, to(PhoneConfirmActivity.class)
                .putExtra(PhoneConfirmActivity.PHONENUM, "13800005678").putExtra(PhoneConfirmActivity.LOGIN, "0"));
        // The same switch is clicked twice: first on, then off, each with its own request and
        // toast.
        a.findViewById(R.id.login_swtich).performClick();
        waitToast("开启成功");
        a.findViewById(R.id.login_swtich).performClick();
        waitToast("关闭成功");
        assertTrue(requested("/user/openmoblogin.go") && requested("/user/closemoblogin.go"));
    }

    @Test
    public void idBindingRefusesAWrongPasswordAndBindsWithTheGoodOne() {
        login();
        Activity a = open(BindingIdActivity.class, to(BindingIdActivity.class));
        type(a, R.id.bind_id_input_name, "王小明");
        type(a, R.id.bind_id_input_idcard, "110105199003071239");
        refusedThenAccepted(a, R.id.bind_id_input_pwd, R.id.confirm, "wrong1", "登录密码错误",
                "lucky888", "实名认证成功");
        assertTrue(sent("/user/idbankbind.go", "flag=7", "idCardNo=110105199003071239", "upwd=lucky888"));
    }

    @Test
    public void idBindingRefusesAnIdWithALetterInIt() {
        login();
        Activity a = open(BindingIdActivity.class, to(BindingIdActivity.class));
        type(a, R.id.bind_id_input_name, "王小明");
        // One digit of the number is replaced by a letter O.
        type(a, R.id.bind_id_input_idcard, "1101O5199003071239");
        requestsDone();
        a.findViewById(R.id.confirm).performClick();
        // Checked right after the click with no wait, so the refusal comes from the screen's own
        // check, before any request.
        assertEquals("身份证号码不合法，请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAndWechatUsersSetAPassword() {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // The flag selects the endpoint: set here, the password goes to /user/upatepwd.go; cleared
        // and the WeChat flag set, it goes to /wechat/upatepwd.go.
        Utility.setZfbLogin(app, true);
        Activity a = open(ZFBSettingsPwdActivity.class, to(ZFBSettingsPwdActivity.class));
        type(a, R.id.pwd, "lucky888");
        a.findViewById(R.id.confirm).performClick();
        waitToast("恭喜您，密码设置成功");
        assertTrue(sent("/user/upatepwd.go", "pwd=lucky888"));

        // Cleared first so that only the WeChat flag is set for the second screen.
        Utility.setZfbLogin(app, false);
        Utility.setWeixinLogin(app, true);
        Activity w = open(ZFBSettingsPwdActivity.class, to(ZFBSettingsPwdActivity.class));
        type(w, R.id.pwd, "lucky999");
        w.findViewById(R.id.confirm).performClick();
        waitFor(() -> sent("/wechat/upatepwd.go", "pwd=lucky999") && w.isFinishing());
    }

    @Test
    public void bankCardChangeRefusesAWrongPasswordAndTakesTheGoodOne() {
        login();
        Activity a = open(BindingBankCardActivity.class, to(BindingBankCardActivity.class));
        // The name field is filled from the account's stored data; the wait makes sure that load
        // is done before submitting.
        waitFor(() -> "王小明".equals(((TextView) a.findViewById(R.id.bind_card_input_name)).getText().toString()));
        refusedThenAccepted(a, R.id.bind_card_input_pwd, R.id.confirm, "wrong1", "操作失败：登录密码错误",
                "lucky888", "银行卡信息修改成功");
        // With flag=2, the name, id and card fields are sent empty.
        assertTrue(sent("/user/idbankbind.go", "flag=2&realName=&idCardNo=&bankCard=&bankCode=2", "upwd=6c75"));
    }

    @Test
    public void phoneBindingChecksTheSmsCode() {
        login();
        Activity a = open(PhoneValidateActivity.class, to(PhoneValidateActivity.class)
                .putExtra(PhoneValidateActivity.PHONE_NEW_NUMBER, "13800005678"));
        refusedThenAccepted(a, R.id.mobile_num, R.id.submit, "000000", "验证码错误",
                "123456", "手机绑定成功");
        assertTrue(sent("/user/userbindyz.go", "flag=1&yzm=123456"));
    }


    @Test
    public void alipayNewUserPicksAFreeName() {
        // as LoginActivity starts it for a new Alipay user
        Activity a = open(ZfbSetNameActivity.class, to(ZfbSetNameActivity.class)
                .putExtra("source", ZfbSetNameActivity.ZFB_LOGIN)
                .putExtra(ZfbSetNameActivity.ALIUSERID, "2088001").putExtra(ZfbSetNameActivity.USERTOKEN, "ali-token"));
        refusedThenAccepted(a, R.id.user_usrname, R.id.submit, "xiaowang", "该用户名已被注册，请更换用户名",
                "lucky_newbie", "恭喜您，登录成功");
        assertTrue(sent("/user/appzfbfirstbind.go", "alipayuserid=2088001", "alias=lucky_newbie"));
    }

    @Test
    public void wechatSignInOfANewUserRegistersAFreeName() {
        WXEntryActivity wx = open(WXEntryActivity.class, to(WXEntryActivity.class));
        SendAuth.Resp answer = new SendAuth.Resp(); // WeChat's answer to the sign-in request
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        // The response is delivered by calling onResp directly; a successful code leads to the
        // naming screen, whose intent is opened next.
        wx.onResp(answer);
        Activity a = open(ZfbSetNameActivity.class, next(ZfbSetNameActivity.class));
        assertTrue(sent("/wechat/login.go", "code=wx-code-1"));
        assertEquals("lucky_wx", ((TextView) a.findViewById(R.id.user_usrname)).getText().toString());
        // The user is not signed in until a free name has been registered.
        assertFalse(loggedIn());

        refusedThenAccepted(a, R.id.user_usrname, R.id.submit, "xiaowang", "用户名已存在,请更换用户名",
                "lucky_newbie", "登录成功");
        assertTrue(loggedIn());
        // The openid and unionid are not set by the test; they come from the answer to the login
        // request.
        assertTrue(sent("/wechat/registerUser.go", "uid=lucky_newbie&openid=wx-open-1&unionid=wx-union-1"));
    }

    @Test
    public void settingsFindNoNewerVersion() {
        Activity a = open(SettingsActivity.class, to(SettingsActivity.class));
        a.findViewById(R.id.settings_version_update).performClick();
        waitToast("您的版本已经是最新版本");
        // An empty come parameter is part of the expected request.
        assertTrue(requested("/trade/ckversion.go?qtype=1&come="));
    }
}
