package com.lormevio.lottery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and the account's changes against the stand-in: a refused input, then the good one. */
public class ServedAccountDataTest extends ServedScreenTest {

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheGoodOne() {
        Activity a = open(LoginActivity.class, to(LoginActivity.class));
        type(a, R.id.usercenter_usrname, "xiaowang");
        type(a, R.id.usercenter_usrpwd, "wrong1");
        a.findViewById(R.id.usercenter_login).performClick();
        waitToast("登录失败，密码错误");
        assertFalse(loggedIn());

        type(a, R.id.usercenter_usrpwd, "lucky888");
        a.findViewById(R.id.usercenter_login).performClick();
        waitToast("登录成功");
        assertTrue(loggedIn());
        assertTrue(a.isFinishing());
        assertTrue(sent("/user/mlogin.go", "uid=xiaowang", "signtype=1"));
    }

    @Test
    public void alipayLoginEndsAtTheSignInStandInsRefusal() {
        Activity a = open(LoginActivity.class, to(LoginActivity.class));
        a.findViewById(R.id.login_zhifubao).performClick();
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
        waitToast("原密码错误");
        assertTrue(loggedIn());
    }

    @Test
    public void registrationChecksTheSmsCode() {
        Intent intent = to(PhoneValidateActivity.class).putExtra(PhoneValidateActivity.CHECKTYPE, 21)
                .putExtra("user_tmp_id", "13800005678").putExtra("user_phone_num", "13800005678");
        Activity a = open(PhoneValidateActivity.class, intent);
        type(a, R.id.mobile_num, "000000");
        a.findViewById(R.id.submit).performClick();
        waitToast("验证码错误");

        type(a, R.id.mobile_num, "123456");
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> {
            Intent next = started();
            return next != null && PhoneNumUserInfoActivity.class.getName().equals(next.getComponent().getClassName())
                    && "lucky_138".equals(next.getStringExtra("default_nick_name"));
        });
        assertTrue(sent("/user/mobyzmchk.go", "yzm=123456", "cityid=13800005678"));
    }

    @Test
    public void phoneLoginTurnsOnAndOff() {
        login();
        Activity a = open(PhoneConfirmActivity.class, to(PhoneConfirmActivity.class)
                .putExtra(PhoneConfirmActivity.PHONENUM, "13800005678").putExtra(PhoneConfirmActivity.LOGIN, "0"));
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
        type(a, R.id.bind_id_input_pwd, "wrong1");
        a.findViewById(R.id.confirm).performClick();
        waitToast("登录密码错误");

        type(a, R.id.bind_id_input_pwd, "lucky888");
        a.findViewById(R.id.confirm).performClick();
        waitToast("实名认证成功");
        assertTrue(sent("/user/idbankbind.go", "flag=7", "idCardNo=110105199003071239", "upwd=lucky888"));
    }

    @Test
    public void alipayUserSetsAPassword() {
        login();
        com.lormevio.utils.Utility.setZfbLogin(org.robolectric.RuntimeEnvironment.getApplication(), true);
        Activity a = open(ZFBSettingsPwdActivity.class, to(ZFBSettingsPwdActivity.class));
        type(a, R.id.pwd, "lucky888");
        a.findViewById(R.id.confirm).performClick();
        waitToast("恭喜您，密码设置成功");
        assertTrue(sent("/user/upatepwd.go", "pwd=lucky888"));
    }
}
