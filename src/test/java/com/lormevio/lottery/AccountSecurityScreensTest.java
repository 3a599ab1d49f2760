/*
 * Exercises registration, the settings screens for password, phone, identity and bank card, the
 * push switch and the messages, each reached from the screen where the user would tap and followed
 * through the intents the app starts. The helper next() turns the last started intent into a live
 * activity by loading its target class by name, so chains such as 我的彩票 → 注册 → code screen run as a
 * series of Robolectric builds. The token saved in AppConfig decides which account state the
 * server answers with: token-1 for a fully bound account, token-unbound for one without a phone,
 * token-review for a card change under review. Checks combine visible texts, toasts, started
 * intents and the requests the server base class records.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevio.data.HuodongData;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Registration, the account's security screens and the messages, each reached as the user reaches it. */
public class AccountSecurityScreensTest extends ServerTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the screen that the app started last and returns it. */
    private static Activity next() {
        // started() gives the intent of the last screen the app started; if nothing was started it
        // is null and the next line fails.
        Intent intent = started();
        // The class is read from the intent itself and the intent is passed on too, so its extras
        // reach the new activity exactly as the app set them.
        return Robolectric.buildActivity(screen(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Intent intent) {
        try {
            // The unchecked cast is accepted because every intent followed here targets an
            // activity; a different class would fail later when built.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception in AssertionError makes a wrong class name fail the
            // test without every caller declaring it.
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start a screen and returns its intent. */
    private static Intent waitStarted(Class<?> screen) {
        // The one-element array lets the lambda store what it found, since a lambda can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        // The assignment inside the condition keeps the latest intent while waitFor polls until
        // one exists.
        waitFor(() -> (found[0] = started()) != null);
        // Comparing class names fails at once when the app opened another screen than the one
        // expected.
        assertEquals(screen.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    private static List<String> shown(Activity a) {
        return textsOf(a.getWindow().getDecorView());
    }

    private static void waitShown(Activity a, String... texts) {
        waitFor(() -> shown(a).containsAll(Arrays.asList(texts)));
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 我的彩票 → 注册 (logged out). */
    private static RegisterActivity register() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.usercenter_register).performClick();
        // The cast holds only when the register button starts RegisterActivity; any other screen
        // fails here with a ClassCastException.
        return (RegisterActivity) next();
    }

    /** 注册 → 普通注册, the name and password typed in, 立即注册 tapped. */
    private static RegisterActivity registerByName(String name, String pwd) {
        RegisterActivity reg = register();
        // switchregister swaps the phone form for the name form.
        reg.findViewById(R.id.switchregister).performClick();
        // Running the queued main-looper work first completes the swap, so the name and password
        // fields exist when they are looked up.
        shadowIdle();
        type(reg, R.id.usercenter_usrname, name);
        type(reg, R.id.usercenter_usrpwd, pwd);
        reg.findViewById(R.id.register_now).performClick();
        return reg;
    }

    /** 我的彩票 → 设置, logged in with the token; waits for the served binding info. */
    private static Activity settings(String token) {
        // The token is saved before the screen is built so the settings screen loads the matching
        // account.
        AppConfig.getInstance(app()).saveAtlCredentials(token, "app-1");
        Activity a = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app(), SettingsActivity.class)).setup().get();
        // Waiting for either binding text makes sure the served binding info has arrived,
        // whichever state the account is in, before a row is tapped.
        waitFor(() -> shown(a).contains("手机已绑定") || shown(a).contains("绑定手机，中奖通知及时收到"));
        return a;
    }

    private static Activity settingsRow(String token, int row) {
        // Each call builds a fresh settings screen, and next() builds whatever screen the row's
        // tap started.
        settings(token).findViewById(row).performClick();
        return next();
    }

    /** 设置 → 找回密码, the name and number typed in, 获取验证码 tapped. */
    private static void forgot(String name, String number) {
        Activity forgot = settingsRow("token-1", R.id.settings_pwd_wangji);
        type(forgot, R.id.forgot_user_name, name);
        type(forgot, R.id.forgot_phone_num, number);
        forgot.findViewById(R.id.submit).performClick();
    }

    /** 设置 (nothing bound) → 绑定手机, the number typed in, 获取验证码 tapped. */
    private static Activity bind(String number) {
        // With token-unbound the phone row leads to binding instead of showing a bound number.
        Activity binding = settingsRow("token-unbound", R.id.settings_phone_bind);
        type(binding, R.id.mobile_num, number);
        binding.findViewById(R.id.submit).performClick();
        return binding;
    }

    /** The code screen that the intent starts, the code typed in and submitted. */
    private static void submitCode(Intent codeScreen, String code) {
        // The code screen is built from the intent the previous step started, so the check type,
        // number and user it carries are the app's, not the test's.
        Activity validate = Robolectric.buildActivity(PhoneValidateActivity.class, codeScreen).setup().get();
        type(validate, R.id.mobile_num, code);
        validate.findViewById(R.id.submit).performClick();
    }

    @Test
    public void phoneRegistrationSendsTheNumberAndOpensTheCodeScreen() {
        RegisterActivity reg = register();
        assertTrue(shown(reg).contains("手机号注册"));
        type(reg, R.id.register_phone_num, "13800005678");
        reg.findViewById(R.id.register_next).performClick();
        Intent code = waitStarted(PhoneValidateActivity.class);
        // signmsg= matches only the parameter name, not the signature value.
        assertTrue(sent("/user/mobregisterchk.go", "mobileNo=13800005678", "imNo=13800005678", "signmsg="));

        // the code screen goes on as PhoneValidateActivity's own chain (ServedAccountDataTest)
        assertEquals(PhoneValidateActivity.class.getName(), code.getComponent().getClassName());
    }

    @Test
    public void phoneRegistrationOfARegisteredNumberShowsTheServersReason() {
        RegisterActivity reg = register();
        type(reg, R.id.register_phone_num, "13800001111");
        reg.findViewById(R.id.register_next).performClick();
        waitToast("该手机号已注册，请直接登录");
        // Nothing started means a refused number never reaches the code screen.
        assertNull(started());
    }

    @Test
    public void normalRegistrationLogsInThenAsksToBindAPhone() {
        RegisterActivity reg = registerByName("lucky_newbie", "lucky2026");
        Intent bind = waitStarted(BindingActivity.class);
        // The extra must be true; false is what getBooleanExtra returns when it is missing.
        assertTrue(bind.getBooleanExtra("FROM_RIGISTER", false));
        assertTrue(sent("/user/mregister.go", "uid=lucky_newbie", "pwd="));
        // Registration must store the served token reg-token-9c21, so the new user is logged in
        // without a separate login step.
        assertEquals("reg-token-9c21", AppConfig.getInstance(app()).getAtlToken());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void normalRegistrationOfATakenNameSaysSo() {
        RegisterActivity reg = registerByName("xiaowang", "lucky2026");
        // The server's refusal is shown on the form itself and must leave nobody logged in.
        waitShown(reg, "该用户名已被注册，请更换用户名");
        assertFalse(AppConfig.getInstance(app()).isAtlLoggedIn());
    }

    @Test
    public void registrationRulesRefuseWhatTheFirstCommitRefuses() {
        Context c = app();
        // checkInput returns the first broken rule's message, or null when both fields pass; an
        // empty name is refused before its length is looked at.
        assertEquals("请输入正确的用户名", NormalRegisterFragment.checkInput(c, "", "lucky2026"));
        assertEquals("请输入4~16位字符", NormalRegisterFragment.checkInput(c, "abc", "lucky2026"));
        // Ten Chinese characters fail the 4~16 rule although ten lies in that range, so the length
        // checkInput measures is not the plain character count; 幸运星li below, five characters,
        // passes.
        assertEquals("请输入4~16位字符", NormalRegisterFragment.checkInput(c, "幸运星小李幸运星小李", "lucky2026"));
        // ab123456 holds six digits in a row, which the name rule refuses.
        assertEquals("用户名不能包含6位以上连续数字", NormalRegisterFragment.checkInput(c, "ab123456", "lucky2026"));
        assertEquals("用户名只能由中文、字母、数字或下划线组成", NormalRegisterFragment.checkInput(c, "ab cd!", "lucky2026"));
        assertEquals("请输入正确的密码", NormalRegisterFragment.checkInput(c, "xiao_li", ""));
        assertEquals("密码中不能有中文", NormalRegisterFragment.checkInput(c, "xiao_li", "密码lucky"));
        // abc12 has five characters, one short of the minimum of six.
        assertEquals("密码长度为6~20位", NormalRegisterFragment.checkInput(c, "xiao_li", "abc12"));
        assertNull(NormalRegisterFragment.checkInput(c, "幸运星li", "lucky2026"));

        assertTrue(ValidationPatterns.MOBILE.matcher("13800005678").matches());
        // A number starting with 2 is refused, and one of ten digits below is refused too.
        assertFalse(ValidationPatterns.MOBILE.matcher("23800005678").matches());
        assertFalse(ValidationPatterns.MOBILE.matcher("1380000567").matches());
    }

    @Test
    public void aRefusedFormSendsNothing() throws InterruptedException {
        RegisterActivity reg = register();
        // Counting the requests first limits the later check to requests made by the refused
        // forms.
        int sentBefore = server.requests().size();
        type(reg, R.id.register_phone_num, "1380000");
        reg.findViewById(R.id.register_next).performClick();
        // The toast is read without waiting because the refusal happens on the tap itself.
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());

        reg = registerByName("ab123456", "lucky2026");
        assertTrue(shown(reg).contains("用户名不能包含6位以上连续数字"));
        // The pause gives a wrongly sent request time to reach the server's log; without it an
        // asynchronous request could arrive after the check and be missed.
        Thread.sleep(300);
        assertFalse(server.requests().subList(sentBefore, server.requests().size()).stream()
                .anyMatch(line -> line.contains("/user/mobregisterchk.go") || line.contains("/user/mregister.go")));
    }

    @Test
    public void forgottenPasswordSendsTheCodeThenTheCodeScreenResetsIt() {
        forgot("xiaowang", "13800005678");
        Intent code = waitStarted(PhoneValidateActivity.class);
        // 20 is the reset check type, the same value AccountScreensTest passes when it builds the
        // code screen directly.
        assertEquals(20, code.getIntExtra(PhoneValidateActivity.CHECKTYPE, 0));
        assertTrue(sent("/user/usergetpwd.go", "uid=xiaowang", "imNo=13800005678", "signmsg="));

        submitCode(code, "135790");
        // Only the request is awaited here; the dialog with the new password is checked in
        // AccountScreensTest.
        waitFor(() -> sent("/user/usergetpwdyz.go", "uid=xiaowang&yzm=135790"));
    }

    @Test
    public void forgottenPasswordOfAnotherUsersNumberShowsTheServersReason() {
        forgot("nobody", "13800005678");
        // A user name that does not match the number's account gets the server's reason as a
        // toast.
        waitToast("用户名与绑定的手机号码不符");
    }

    @Test
    public void bindingAPhoneSendsTheCodeThenBindsIt() {
        Activity binding = bind("13900002468");
        assertTrue(shown(binding).contains("绑定手机"));
        Intent code = waitStarted(PhoneValidateActivity.class);
        // The typed number must go out as newValue, together with hztype=1.
        assertTrue(sent("/user/userbind.go", "newValue=13900002468", "hztype=1"));

        submitCode(code, "123456");
        waitToast("手机绑定成功");
        // The code goes out with flag=1, and a successful bind then starts PhoneConfirmActivity.
        assertTrue(sent("/user/userbindyz.go", "flag=1", "yzm=123456"));
        assertEquals(PhoneConfirmActivity.class.getName(), started().getComponent().getClassName());
        // The binding screen that began the chain must have finished.
        assertTrue(binding.isFinishing());
    }

    @Test
    public void bindingANumberBoundElsewhereShowsTheServersReason() {
        bind("13800001111");
        waitToast("该手机号已绑定其他账户");
    }

    @Test
    public void boundIdShowsTheServedNameAndNumber() {
        Activity id = settingsRow("token-1", R.id.settings_id_bind);
        // The ID number is shown masked, as served.
        assertTrue(shown(id).containsAll(Arrays.asList("真实姓名：王小明", "身份证号：4401**********1234")));
    }

    @Test
    public void boundCardShowsTheServedCardAndOffersItsChange() {
        Activity card = settingsRow("token-1", R.id.settings_bankcard_bind);
        assertTrue(shown(card).containsAll(Arrays.asList("开户银行：工商银行", "银行卡号：6217000012344567",
                "开户地区：广东广州", "持卡人：王小明")));
        // On a bound card the action button starts the change, whose first step is the photo
        // screen.
        card.findViewById(R.id.info_action).performClick();
        assertEquals(ModifyBankIdentityInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    /** 设置 → 银行卡已绑定 → 修改银行卡号: the photos of the change. */
    private static Activity cardChange() {
        // Tapping the bound card's action and building the started screen gives the photo step
        // with its served name and ID.
        settingsRow("token-1", R.id.settings_bankcard_bind).findViewById(R.id.info_action).performClick();
        return next();
    }

    /** Taps the photo, then 从相册选择, and answers the system's picker with a file of that many bytes. */
    private static void pickPhoto(Activity a, int photo, int bytes) throws IOException {
        a.findViewById(photo).performClick();
        // Item 0 of the chooser dialog is taken as 从相册选择, which must start a content picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = File.createTempFile("photo", ".jpg");
        // The temporary file holds the given number of zero bytes, so the size that reaches the
        // upload tells which photo was sent.
        Files.write(file.toPath(), new byte[bytes]);
        // Answering the picker with RESULT_OK and the file's Uri delivers it to the screen as the
        // system picker would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aCardChangeSendsBothPhotosWithTheNewCard() throws IOException {
        Activity photos = cardChange();
        assertTrue(shown(photos).containsAll(Arrays.asList("王小明", "4401**********1234")));
        pickPhoto(photos, R.id.addIdentityImage1, 1200);
        pickPhoto(photos, R.id.addIdentityImage2, 3400);
        photos.findViewById(R.id.confirm).performClick();
        BindingBankCardActivity form = (BindingBankCardActivity) next();
        // The form must be opened with from set to 1; 0 is the default read when the extra is
        // missing.
        assertEquals(1, form.getIntent().getIntExtra("from", 0));
        waitFor(() -> "王小明".equals(((EditText) form.findViewById(R.id.bind_card_input_name)).getText().toString()));
        form.findViewById(R.id.bind_card_input_bank_main).performClick();
        // The first argument picks the chooser (0 bank, 1 province, 2 city) and the second the
        // row; row 3 must go out as bankCode=3.
        form.selectedItemCallBack(0, 3); // 建设银行
        type(form, R.id.bind_card_input_banknum, "6227003320240011223");
        form.findViewById(R.id.bind_card_input_banklocation_main).performClick();
        // The city chooser follows the province, so province row 4 is picked before city row 0.
        form.selectedItemCallBack(1, 4); // 广东
        form.selectedItemCallBack(2, 0); // 广州
        type(form, R.id.bind_card_input_pwd, "lucky888");
        form.findViewById(R.id.confirm).performClick();
        waitStarted(ModifyBankCardPendingStatusActivity.class);
        // The 1200-byte file goes out as img0 and the 3400-byte one as img1, so the left photo
        // lands in the first field and the right one in the second.
        assertTrue(sent("/user/applyModifyBankCard.go", "bankCode=3", "bankCard=6227003320240011223",
                "img0=@identity0.jpg:1200", "img1=@identity1.jpg:3400"));
    }

    @Test
    public void aCardChangeWithoutBothPhotosIsRefused() throws IOException {
        Activity photos = cardChange();
        photos.findViewById(R.id.confirm).performClick();
        assertEquals("请上传身份证正面照片（左）和银行卡正面照片（右）", ShadowToast.getTextOfLatestToast());
        pickPhoto(photos, R.id.addIdentityImage1, 1200);
        // Clearing the toasts proves the second toast is a new one shown after only one photo was
        // picked.
        ShadowToast.reset();
        photos.findViewById(R.id.confirm).performClick();
        assertEquals("请上传身份证正面照片（左）和银行卡正面照片（右）", ShadowToast.getTextOfLatestToast());
        // No started screen means the card form was never reached.
        assertNull(started());
    }

    @Test
    public void aCardChangeUnderReviewSaysSoAndLeadsToItsHistory() {
        // With token-review the card row shows the pending application instead of the bound card.
        Activity pending = settingsRow("token-review", R.id.settings_bankcard_bind);
        assertTrue(shown(pending).contains("您的银行卡修改申请已提交，正在审核中，审核通过后提款将转入新卡"));
        pending.findViewById(R.id.info_action).performClick();
        // While a change is under review the action leads to its history.
        assertEquals(ModifyBankCardHistoryActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void withdrawalDetailListsTheServedEntriesOfEachKind() {
        login();
        Activity tikuan = Robolectric.buildActivity(TikuanActivity.class,
                new Intent(app(), TikuanActivity.class)).setup().get();
        tikuan.findViewById(R.id.label_right).performClick();
        Activity detail = next();
        waitShown(detail, "提款至工商银行(尾号4567)", "-200.00元", "已到账", "2026-12-10 10:45:31");
        // The withdrawal list asks for flag=15 with pages of 20 entries, not 10 as the other lists
        // do.
        assertTrue(sent("/user/query.go", "flag=15&pn=1&ps=20"));

        ((com.lormevio.ui.LormevioSwitchTitle) detail.findViewById(R.id.topswitch)).refreshPos(0);
        waitShown(detail, "支付宝充值", "+100.00元", "银行卡充值", "+50.00元");
        // The withdrawal row must be gone, so switching tabs replaces the list instead of adding
        // to it.
        assertFalse(shown(detail).contains("提款至工商银行(尾号4567)"));
    }

    @Test
    public void aPhoneRechargesAccountDetailOpensOnRechargesAfterWithdrawalsWereShown() {
        login();
        Robolectric.buildActivity(TikuanActivity.class, new Intent(app(), TikuanActivity.class)).setup().get()
                .findViewById(R.id.label_right).performClick();
        // Showing the withdrawals first leaves the detail screen on that tab before it is
        // reopened.
        waitShown(next(), "提款至工商银行(尾号4567)");
        Activity done = Robolectric.buildActivity(DianhuaChongzhiSuccessActivity.class,
                new Intent(app(), DianhuaChongzhiSuccessActivity.class)).setup().get();
        done.findViewById(R.id.chongzhi_checkmingxi).performClick();
        // Opened from the phone-recharge success screen, the detail must start on the recharges
        // even after withdrawals were shown last.
        Activity detail = next();
        waitShown(detail, "支付宝充值", "+100.00元");
        assertFalse(shown(detail).contains("提款至工商银行(尾号4567)"));
    }

    @Test
    public void aboutShowsThePackagesVersion() {
        Activity about = settingsRow("token-1", R.id.settings_about);
        // The expected text is built from the installed package's version name, so a version
        // change needs no edit here.
        assertTrue(shown(about).contains("当前版本：V" + Utility.getVersionName(about)));
    }

    @Test
    public void pushSwitchIsWhatTheStartsPushCheckReads() {
        Activity push = settingsRow("token-1", R.id.settings_push);
        // An empty bind flag means pushes are on; each tap of the row flips it, and a second tap
        // brings it back to empty.
        assertTrue(Utility.isBindFlagEmpty(app()));
        assertTrue(shown(push).contains("已开启：开奖结果、中奖和活动消息将推送给您"));
        push.findViewById(R.id.push_switch_row).performClick();
        assertFalse(Utility.isBindFlagEmpty(app()));
        assertTrue(shown(push).contains("已关闭：将不再收到推送消息"));
        push.findViewById(R.id.push_switch_row).performClick();
        assertTrue(Utility.isBindFlagEmpty(app()));
    }

    @Test
    public void messagesAndAnnouncementsShowTheOpenedPushesAndTheServedAnnouncements() {
        new com.lormevio.receiver.PushReceiver().onReceive(app(),
                new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                        .putExtra("notification_title", "双色球开奖啦")
                        .putExtra("notification_content", "第2026146期开奖号码已公布"));
        // The notification click must store the message in the push database; the test waits for
        // it before opening the messages.
        waitFor(() -> !com.lormevio.database.PushMsgRecordControl.getInstance(app()).getMessages().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.usercenter_msg).performClick();
        Activity news = next();
        assertTrue(shown(news).containsAll(Arrays.asList("消息与公告", "消息", "公告", "双色球开奖啦")));
        waitShown(news, "关于春节期间暂停销售的公告", "竞彩足球新增单关玩法");
        // The pages are searched for the one whose adapter is AnnouncementAdapter instead of
        // trusting their order; if none is found the list stays null and the tap below throws.
        android.view.ViewGroup pager = news.findViewById(R.id.newspush_pager);
        ListView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i);
            if (page.getAdapter() instanceof com.lormevio.adapters.AnnouncementAdapter) {
                list = page;
            }
        }
        assertTrue(requested("/news/appgonggao/appgonggaolist.xml"));
        // Tapping the first announcement opens a web page whose address is DOMAIN plus the served
        // announcement path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = started();
        assertEquals(DOMAIN + "/news/appgonggao/20251215.html", web.getStringExtra("key_dingdan_chongzhi_wap_url"));
    }

    @Test
    public void jumpCode10OpensTheAnnouncementsPage() {
        // pageid=10 with pagetab=1 must open the messages screen on its second page, index 1.
        Utility.openPageUrl(app(), "http://m.lottery.example/go?pagetype=Common&pageid=10&pagetab=1&pageextend=", "");
        Activity news = next();
        assertEquals(1, ((android.support.v4.view.ViewPager) news.findViewById(R.id.newspush_pager)).getCurrentItem());
    }

    @Test
    public void theDailyFeaturedItemOpensOnceAndLeadsToItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HuodongData item = new HuodongData();
        item.setTitle("双色球加奖1亿");
        item.setTime("2026-12-15 至 2026-12-31");
        item.setUrl("http://www.lottery-help.example/huodong/ssqjj.html");
        main.sendBroadcast(new Intent(MainActivity.ACTION_JINGXUAN).putExtra(MainActivity.JUMP_JINGXUAN_DATA, item));
        // Idling the main looper delivers the broadcast to MainActivity, which then starts the
        // featured screen that next() builds.
        shadowIdle();
        Activity jx = next();
        assertTrue(shown(jx).containsAll(Arrays.asList("双色球加奖1亿", "2026-12-15 至 2026-12-31")));
        jx.findViewById(R.id.btn_jingxuan_touzhu).performClick();
        assertEquals(item.getUrl(), started().getStringExtra("key_dingdan_chongzhi_wap_url"));
        // After opening the item's page the featured screen finishes, so it is shown only once.
        assertTrue(jx.isFinishing());
    }

    private static void shadowIdle() {
        // Runs every task already queued on the main looper without moving its clock.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
